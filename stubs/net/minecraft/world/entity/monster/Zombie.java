// Stand-in for the host class net.minecraft.world.entity.monster.Zombie (Minecraft 1.20.1): a plain monster with default attributes.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(Level level) { super(EntityType.ZOMBIE, level); }
}
