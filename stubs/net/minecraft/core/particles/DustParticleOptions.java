// Stand-in for the host class net.minecraft.core.particles.DustParticleOptions (Minecraft 1.20.1): coloured dust of a given scale.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String getTypeName() {
        return "minecraft:dust";
    }

    @Override
    public String toString() {
        return getTypeName() + " " + color + " " + scale;
    }
}
