// Stand-in for the host class net.minecraft.world.level.biome.Biomes (Minecraft 1.20.1): keys of the biomes the stand-in levels use.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.f_256952_, new ResourceLocation("plains"));

    private Biomes() {
    }
}
