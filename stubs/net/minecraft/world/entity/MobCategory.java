// Stand-in for the host class net.minecraft.world.entity.MobCategory (Minecraft 1.20.1): the spawn category of an entity type, here only MISC.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
