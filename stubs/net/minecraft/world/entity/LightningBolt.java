// Stand-in for the host class net.minecraft.world.entity.LightningBolt (Minecraft 1.20.1): a bolt that only shows (no damage, no fire) and goes after a second.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= 20) m_146870_();
    }
}
