// Stand-in for the host class net.minecraft.world.Container (Minecraft 1.20.1): a fixed-size set of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    default void m_6596_() {}
}
