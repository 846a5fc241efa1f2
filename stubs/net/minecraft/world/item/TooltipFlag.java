// Stand-in for the host class net.minecraft.world.item.TooltipFlag (Minecraft 1.20.1): normal or advanced (F3+H) tooltips.
package net.minecraft.world.item;

public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    boolean m_7050_();
}
