// Stand-in for the host class net.minecraft.server.level.ServerLevel (Minecraft 1.20.1): the server's level with its data storage, counted particles and entity reload.
package net.minecraft.server.level;

import java.util.ArrayList;
import javax.annotation.Nullable;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    @Nullable private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(@Nullable MinecraftServer server, long seed, ResourceKey<Level> dimension) {
        super(false, seed, dimension);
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

    /**
     * Host action: the chunks unload and load again. Each entity but the players is saved, removed, made anew by the
     * factory of the type registered under its saved id, loaded and added back. A type with no factory here stays as it is.
     */
    public void reloadEntities() {
        for (Entity entity : new ArrayList<>(entities())) {
            if (entity instanceof Player) continue;
            CompoundTag data = new CompoundTag();
            entity.saveData(data);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(data.m_128461_("id")));
            Entity loaded = type == null ? null : type.m_20615_(this);
            if (loaded == null) continue;
            entity.m_146870_();
            loaded.loadData(data);
            m_7967_(loaded);
        }
    }
}
