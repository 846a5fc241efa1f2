// Stand-in for the host class net.minecraft.world.entity.projectile.Projectile (Minecraft 1.20.1): an entity with an owner (shooter).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class Projectile extends Entity {
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    @Nullable public Entity m_19749_() { return owner; }
    public void m_5602_(@Nullable Entity owner) { this.owner = owner; }
}
