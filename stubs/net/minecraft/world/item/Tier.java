// Stand-in for the host class net.minecraft.world.item.Tier (Minecraft 1.20.1): a tool material.
package net.minecraft.world.item;

public interface Tier {
    int getUses();

    float getAttackDamageBonus();
}
