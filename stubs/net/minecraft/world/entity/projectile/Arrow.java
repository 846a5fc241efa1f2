// Stand-in for the host class net.minecraft.world.entity.projectile.Arrow (Minecraft 1.20.1): a plain projectile placed at a position.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(Level level, double x, double y, double z) {
        super(EntityType.ARROW, level);
        m_6034_(x, y, z);
    }
}
