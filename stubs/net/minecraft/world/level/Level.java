// Stand-in for the host class net.minecraft.world.level.Level (Minecraft 1.20.1): entities, sparse blocks, time, random, border, spawn, one plains biome, sounds, particles and explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public enum ExplosionInteraction { NONE }
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, new ResourceLocation("the_nether"));

    private record Pos(int x, int y, int z) {}

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Pos, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final WorldBorder border = new WorldBorder();
    private final Biome plains = new Biome();
    private final Holder<Biome> plainsHolder = Holder.direct(plains);
    private final RegistryAccess registries;
    private BlockPos spawn = new BlockPos(0, 64, 0);
    private long gameTime, dayTime;
    public int particlesSent;
    public final Map<String, Integer> particlesByType = new HashMap<>();
    public final List<SoundEvent> playedSounds = new ArrayList<>();

    protected Level(boolean clientSide, long seed, ResourceKey<Level> dimension) {
        f_46443_ = clientSide;
        this.dimension = dimension;
        f_46441_ = RandomSource.create(seed);
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.f_256952_);
        biomes.register(Biomes.PLAINS, plains);
        registries = RegistryAccess.of(biomes);
    }

    // One tick: time advances, then every entity present at the start ticks.
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.isRemoved()) e.m_8119_();
    }

    public long m_46467_() { return gameTime; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46468_() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public boolean m_46462_() {
        long t = dayTime % 24000;
        return t >= 13000 && t < 23000;
    }
    /**
     * Always null here, even on the server side, where the game's server level returns its server.
     */
    @Nullable public MinecraftServer m_7654_() { return null; }
    public DamageSources m_269111_() { return damageSources; }

    public boolean m_7967_(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }
    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> entities() { return Collections.unmodifiableList(entities); }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (cls.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(cls.cast(e))) found.add(cls.cast(e));
        return found;
    }
    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> true); }
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(key(pos), Blocks.AIR.m_49966_());
    }
    /**
     * The flags are ignored: no neighbour, block or client updates are sent as in the game.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        if (state.m_60795_()) blocks.remove(key(pos)); else blocks.put(key(pos), state);
        return true;
    }
    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    private static Pos key(BlockPos p) { return new Pos(p.m_123341_(), p.m_123342_(), p.m_123343_()); }

    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    // Height of the first free block above the highest stored block of the column (the bottom when none).
    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored, so any stored block counts toward the top.
        int top = m_141937_();
        for (Pos p : blocks.keySet()) if (p.x == x && p.z == z) top = Math.max(top, p.y + 1);
        return top;
    }

    /**
     * Every position is plains here, whatever the game's world would give.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return plainsHolder; }
    public RegistryAccess m_9598_() { return registries; }
    public WorldBorder m_6857_() { return border; }
    public boolean m_7232_(int chunkX, int chunkZ) {
        double half = border.m_61959_() / 2;
        return Math.abs(chunkX * 16.0 + 8) < half && Math.abs(chunkZ * 16.0 + 8) < half;
    }
    /**
     * A new chunk object each call, unlike the game's loaded chunk.
     */
    public LevelChunk m_6325_(int chunkX, int chunkZ) { return new LevelChunk(new ChunkPos(chunkX, chunkZ)); }
    public BlockPos m_220360_() { return spawn; }
    public void setSharedSpawnPos(BlockPos pos) { spawn = pos; }

    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound is recorded; position, source, volume and pitch are dropped and nothing
        // is played.
        playedSounds.add(sound);
    }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        countParticles(particle, 1);
    }
    protected void countParticles(ParticleOptions particle, int count) {
        particlesSent += count;
        particlesByType.merge(particle.getTypeName(), count, Integer::sum);
    }

    // Explosion: hurts living entities within twice the radius, falling off with distance; blocks are left alone.
    public void m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        if (f_46443_ || radius <= 0) return;
        Vec3 centre = new Vec3(x, y, z);
        double reach = radius * 2;
        for (LivingEntity e : m_45976_(LivingEntity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach))) {
            double falloff = 1 - e.m_20182_().m_82554_(centre) / reach;
            // Linear falloff here, without the game's exposure check or knockback: radius 2 gives
            // reach 4, so a target 2 away takes (1 - 2/4) * 2 * 7 = 7.
            if (falloff > 0) e.m_6469_(damageSources.explosion(source), (float) (falloff * radius * 7));
        }
    }
}
