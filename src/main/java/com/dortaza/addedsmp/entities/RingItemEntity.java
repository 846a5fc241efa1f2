/*
 * Implements a floating ring item entity that, on the server, keeps itself hovering and emits
 * coloured particles for its ring type. After 6000 ticks uncollected it moves itself elsewhere.
 * Each m_8119_ runs the base item logic first, then checks that threshold. When the threshold is
 * reached, handleRespawn asks findRandomLoadedChunk for a standing spot, spawns a new
 * RingItemEntity there with the same stack, and broadcasts a message giving the coordinates and
 * biome. It then removes this entity. The hasRespawned flag limits this relocation to once per
 * entity, and getParticleForRing chooses the particle on each particle tick.
 */
package com.dortaza.addedsmp.entities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.registry.AddedSMPEntities;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class RingItemEntity extends ItemEntity {
    /**
     * Counts only ticks that get past the respawn check, and is used only to space particle
     * bursts.
     */
    private int particleTick = 0;
    /**
     * Set before any early exit in handleRespawn, so a ring whose name lookup fails is never
     * retried.
     */
    private boolean hasRespawned = false;
    
    public RingItemEntity(EntityType<? extends ItemEntity> entityType, Level level) {
        super(entityType, level);
    }
    
    /**
     * Creates a ring drop of the ring entity type with an initial upward speed of 0.05; the
     * per-tick floating logic keeps the vertical speed near this value.
     */
    public RingItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(AddedSMPEntities.RING_ITEM.get(), level);
        this.m_6034_(x, y, z);
        this.m_32045_(stack);
        this.m_20242_(true); // No gravity
        this.m_20334_(0, 0.05, 0); // Slight upward movement
        this.m_32010_(40);
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            // Check if 5 minutes (6000 ticks) have passed without collection
            if (this.f_19797_ >= 6000 && !hasRespawned) {
                handleRespawn(serverLevel);
                // Returning here skips particles and floating on the tick the ring is relocated.
                return;
            }
            
            particleTick++;
            
            // Particle effects based on ring type
            Item ringItem = this.m_32055_().m_41720_();
            ParticleOptions particle = getParticleForRing(ringItem);
            
            // Spawn particles every 5 ticks
            if (particleTick % 5 == 0) {
                // Subtracting 0.5 centres the X and Z jitter on the entity before scaling by 0.3.
                // The Y offset is only scaled, not centred.
                double offsetX = (this.f_19796_.m_188500_() - 0.5) * 0.3;
                double offsetY = this.f_19796_.m_188500_() * 0.2;
                double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 0.3;
                
                serverLevel.m_8767_(
                    particle,
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    1, 0, 0, 0, 0.01
                );
            }
            
            // Keep it floating
            Vec3 motion = this.m_20184_();
            // A vertical speed above 0.1 or below 0 is reset to 0.05, and the horizontal speed is
            // kept. For example, 0.2 and -0.3 both become 0.05, while 0.07 is left as it is.
            if (motion.f_82480_ > 0.1) {
                this.m_20334_(motion.f_82479_, 0.05, motion.f_82481_);
            } else if (motion.f_82480_ < 0) {
                this.m_20334_(motion.f_82479_, 0.05, motion.f_82481_);
            }
            
            // Lift it off the ground
            if (this.m_20096_()) {
                // Uses the motion read before the clamp, so this sets the vertical speed to 0.1
                // and overrides the 0.05 set just above on the same tick.
                this.m_20334_(motion.f_82479_, 0.1, motion.f_82481_);
            }
        }
    }
    
    private void handleRespawn(ServerLevel level) {
        hasRespawned = true;
        
        ItemStack ringStack = this.m_32055_();
        Item ringItem = ringStack.m_41720_();
        String ringName = RingCraftingManager.getRingName(ringItem);
        
        // Items with no ring name stop here; this entity stays in place and hasRespawned is
        // already true.
        if (ringName == null) return;
        
        // Find a random loaded chunk to respawn the ring
        BlockPos respawnPos = findRandomLoadedChunk(level);
        
        // findRandomLoadedChunk already scans upward from the spawn position, so reaching this
        // point means no spot was found and the spawn position is used without a check.
        if (respawnPos == null) {
            // Couldn't find a loaded chunk, use world spawn
            respawnPos = level.m_220360_();
        }
        
        // Create a new ring item at the respawn location
        RingItemEntity newRing = new RingItemEntity(
            level,
            respawnPos.m_123341_() + 0.5,
            respawnPos.m_123342_() + 0.5,
            respawnPos.m_123343_() + 0.5,
            ringStack.m_41777_()
        );
        
        // The replacement is a new entity with hasRespawned false, so it can relocate again later.
        level.m_7967_(newRing);
        
        // Get biome name
        String biomeName = "Unknown";
        // The biome lookup is best-effort: any exception or a missing registry key leaves the name
        // as Unknown.
        try {
            Holder<Biome> biome = level.m_204166_(respawnPos);
            Optional<ResourceKey<Biome>> biomeKey = level.m_9598_()
                .m_6632_(Registries.f_256952_)
                .flatMap(registry -> registry.m_7854_(biome.m_203334_()));
            
            if (biomeKey.isPresent()) {
                biomeName = biomeKey.get().m_135782_().m_135815_();
            }
        } catch (Exception e) {
            biomeName = "Unknown";
        }
        
        // Broadcast message
        Component message = Component.m_237113_(
            "\u00a76[RING REBORN] \u00a7rThe " + ringName + " has been reborn at \u00a7eX: " + respawnPos.m_123341_() + 
            ", Y: " + respawnPos.m_123342_() + ", Z: " + respawnPos.m_123343_() + " \u00a7rin the \u00a7b" + biomeName
        );
        
        level.m_7654_().m_6846_().m_240416_(message, false);
        
        // Spawn celebration particles
        level.m_8767_(
            ParticleTypes.f_123767_,
            respawnPos.m_123341_() + 0.5,
            respawnPos.m_123342_() + 1,
            respawnPos.m_123343_() + 0.5,
            50, 0.5, 0.5, 0.5, 0.1
        );
        
        // Remove this item
        this.m_146870_();
    }
    
    private BlockPos findRandomLoadedChunk(ServerLevel level) {
        int maxAttempts = 100;
        
        for (int i = 0; i < maxAttempts; i++) {
            // Pick a random chunk around the origin, within half the world border size (capped at 10000 blocks)
            int range = Math.min(
                (int) level.m_6857_().m_61959_() / 2,
                10000
            );
            
            // The arithmetic shift by 4 turns a block offset into a chunk coordinate, rounding
            // toward negative infinity: 9999 becomes 624 and -1 becomes -1.
            int x = (f_19796_.m_188503_(range * 2) - range) >> 4;
            int z = (f_19796_.m_188503_(range * 2) - range) >> 4;
            
            ChunkPos chunkPos = new ChunkPos(x, z);
            
            // Check if chunk is loaded
            if (level.m_7232_(x, z)) {
                // Get the chunk
                level.m_6325_(x, z);
                
                // Find a valid surface position in this chunk
                for (int y = 60; y <= 100; y++) {
                    // The height loop is outermost and counts up from 60, so the lowest qualifying
                    // height wins. X and Z step by 4 across the chunk, which samples a 4 by 4 grid
                    // of columns.
                    for (int cx = chunkPos.m_45604_(); cx <= chunkPos.m_45608_(); cx += 4) {
                        for (int cz = chunkPos.m_45605_(); cz <= chunkPos.m_45609_(); cz += 4) {
                            BlockPos testPos = new BlockPos(cx, y, cz);
                            
                            // Check if this is a valid spawn spot (solid ground with air above)
                            if (level.m_8055_(testPos.m_7495_()).m_60815_() &&
                                level.m_46859_(testPos) &&
                                level.m_46859_(testPos.m_7494_())) {
                                
                                return testPos;
                            }
                        }
                    }
                }
            }
        }
        
        // Fallback: try spawn position
        BlockPos spawnPos = level.m_220360_();
        // The fallback checks 50 heights upward in the spawn column only, and returns null if none
        // of them qualifies.
        for (int y = spawnPos.m_123342_(); y < spawnPos.m_123342_() + 50; y++) {
            BlockPos testPos = new BlockPos(spawnPos.m_123341_(), y, spawnPos.m_123343_());
            if (level.m_8055_(testPos.m_7495_()).m_60815_() &&
                level.m_46859_(testPos) &&
                level.m_46859_(testPos.m_7494_())) {
                return testPos;
            }
        }
        
        return null;
    }
    
    /**
     * Compares the item by identity against each registered ring in turn; the first match wins and
     * any other item gets the default particle. The colour components are red, green and blue from
     * 0 to 1, with a particle scale of 1.
     */
    private ParticleOptions getParticleForRing(Item ring) {
        if (ring == AddedSMPItems.RING_OF_THE_SWORD_GOD.get()) {
            return new DustParticleOptions(new Vector3f(1.0F, 0.8F, 0.0F), 1.0F); // Gold
        } else if (ring == AddedSMPItems.RING_OF_THE_CHOSEN.get()) {
            return new DustParticleOptions(new Vector3f(1.0F, 1.0F, 0.5F), 1.0F); // Light gold
        } else if (ring == AddedSMPItems.FATEBREAKER_RING.get()) {
            return new DustParticleOptions(new Vector3f(0.5F, 0.0F, 1.0F), 1.0F); // Purple
        } else if (ring == AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get()) {
            return new DustParticleOptions(new Vector3f(0.9F, 0.9F, 1.0F), 1.0F); // Silver
        } else if (ring == AddedSMPItems.RING_OF_THE_IDOL.get()) {
            return new DustParticleOptions(new Vector3f(1.0F, 0.9F, 0.7F), 1.0F); // Gold/white
        } else if (ring == AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get()) {
            return new DustParticleOptions(new Vector3f(1.0F, 0.4F, 0.0F), 1.0F); // Orange
        } else if (ring == AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get()) {
            return new DustParticleOptions(new Vector3f(0.5F, 0.8F, 1.0F), 1.0F); // Ice blue
        } else if (ring == AddedSMPItems.DARK_PHOENIX_RING.get()) {
            return new DustParticleOptions(new Vector3f(0.8F, 0.0F, 0.2F), 1.0F); // Dark red
        } else if (ring == AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get()) {
            return new DustParticleOptions(new Vector3f(0.2F, 0.0F, 0.3F), 1.0F); // Dark purple
        }
        
        return ParticleTypes.f_123810_; // Default
    }
}
