// Stand-in for the host class net.minecraft.server.level.ServerLevel (Minecraft 1.20.1): the server's level with its data storage and counted particles.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    @Nullable private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(@Nullable MinecraftServer server, long seed) {
        super(false, seed);
        this.server = server;
    }

    @Nullable @Override public MinecraftServer m_7654_() { return server; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public void m_8615_(long time) { setDayTime(time); }

    // Particles are only counted; returns how many were sent.
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        countParticles(particle, count);
        return count;
    }
}
