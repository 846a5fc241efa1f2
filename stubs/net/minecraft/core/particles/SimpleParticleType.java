// Stand-in for the host class net.minecraft.core.particles.SimpleParticleType (Minecraft 1.20.1): a particle type without options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class SimpleParticleType implements ParticleOptions {
    private final ResourceLocation id;

    public SimpleParticleType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String getTypeName() {
        return id.toString();
    }

    @Override
    public String toString() {
        return getTypeName();
    }
}
