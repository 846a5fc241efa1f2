// Stand-in for the host class net.minecraft.world.entity.AgeableMob (Minecraft 1.20.1): a mob with a baby flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private boolean baby;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    @Override public boolean m_6162_() { return baby; }
    public void setBaby(boolean baby) { this.baby = baby; }
}
