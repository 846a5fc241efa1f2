// Stand-in for the host class net.minecraft.core.particles.ParticleOptions (Minecraft 1.20.1): a particle to send or add.
package net.minecraft.core.particles;

public interface ParticleOptions {
    String getTypeName();
}
