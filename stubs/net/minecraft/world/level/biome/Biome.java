// Stand-in for the host class net.minecraft.world.level.biome.Biome (Minecraft 1.20.1): a biome value, named through the biome registry.
package net.minecraft.world.level.biome;

public final class Biome {
}
