// Stand-in for the host class net.minecraft.world.item.enchantment.Enchantment (Minecraft 1.20.1): an enchantment type with its maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraftforge.registries.ForgeRegistries;

public class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int m_6586_() { return maxLevel; }

    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(this)); }
}
