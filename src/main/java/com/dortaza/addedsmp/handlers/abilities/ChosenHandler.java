/*
 * Implements the Ring of the Chosen through Forge event handlers. Every handler except the logout
 * one acts only when SuperpositionHandler.hasCurio finds the ring and the level's f_46443_ is
 * false. Death, hurt, tick and attack events each apply their own effects. Five static concurrent
 * maps, keyed by player UUID, hold last-use times or sneak start times, and the cooldowns compare
 * these against the level's m_46467_() value. Logout clears only the attack map and the sneak map.
 * One shared Random drives every chance roll.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ChosenHandler {
    /**
     * Time of each player's last fate reversal, compared against a gap of more than 24000 in
     * onLivingDeath.
     */
    private static final Map<UUID, Long> fateReversalCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> destinyStrikeLastAttack = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> starcallerCooldown = new ConcurrentHashMap<>();
    /**
     * Time when the current unbroken sneak began, so the 120 gap in onLivingTick counts only
     * continuous sneaking.
     */
    private static final Map<UUID, Long> graspSneakStart = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> graspCooldown = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        // The cooldowns are kept, so relogging does not reset them.
        destinyStrikeLastAttack.remove(uuid);
        graspSneakStart.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                long time = player.m_9236_().m_46467_();
                // With no entry yet, the reversal is ready.
                long lastReversal = fateReversalCooldown.getOrDefault(player.m_20148_(), 0L);
                // Example: a last reversal at 5000 and a current time of 30000 give 25000 > 24000,
                // so it fires again, while exactly 24000 apart it does not. While on cooldown,
                // control falls through to the killer block below.
                if (!fateReversalCooldown.containsKey(player.m_20148_()) || time - lastReversal > 24000) {
                    // A player killer holding three or more distinct rings lets the death go
                    // ahead, and the return also skips the killer block below for this death.
                    if (event.getSource().m_7639_() instanceof Player attacker) {
                        if (RingCraftingManager.getDistinctRingCount(attacker) >= 3) {
                            // Let it die
                            return;
                        } else {
                            // Cancelling the death event keeps the player alive. The cooldown is
                            // stamped only after health, effects and f_19802_ have been set.
                            event.setCanceled(true);
                            player.m_21153_(2.0f);
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 3));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 2));
                            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
                            player.f_19802_ = 40;
                            fateReversalCooldown.put(player.m_20148_(), time);
                            player.m_213846_(Component.m_237113_("§d§lFATE REVERSAL! The threads of destiny refuse to be cut.").m_130940_(ChatFormatting.LIGHT_PURPLE));
                            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                                ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123767_, 50, 0.5);
                                ParticleHelper.spawnDoubleHelix(serverLevel, player.m_20182_(), ParticleTypes.f_123809_, 3.0, 1.0, 40);
                            }
                            return;
                        }
                    } else {
                        // not killed by a player, so reverse fate
                        event.setCanceled(true);
                        player.m_21153_(2.0f);
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 3));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 2));
                        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 1));
                        player.f_19802_ = 40;
                        fateReversalCooldown.put(player.m_20148_(), time);
                        player.m_213846_(Component.m_237113_("§d§lFATE REVERSAL! The threads of destiny refuse to be cut.").m_130940_(ChatFormatting.LIGHT_PURPLE));
                        if (player.m_9236_() instanceof ServerLevel serverLevel) {
                            ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123767_, 50, 0.5);
                            ParticleHelper.spawnDoubleHelix(serverLevel, player.m_20182_(), ParticleTypes.f_123809_, 3.0, 1.0, 40);
                        }
                        return;
                    }
                }
            }
        }

        // Reached whenever no return above fired, including a ring holder's death while the
        // reversal is on cooldown. A killer wearing the ring then acts on everything in its box
        // grown by 3.
        if (event.getSource().m_7639_() instanceof Player killer) {
            if (!killer.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(killer, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                AABB box = killer.m_20191_().m_82400_(3.0);
                // The killer is passed as the entity to leave out, and the filter keeps only
                // living entities and projectiles.
                List<Entity> entities = killer.m_9236_().m_6249_(killer, box, e -> e instanceof LivingEntity || e instanceof Projectile);
                for (Entity e : entities) {
                    if (e instanceof Projectile p) {
                        // Each projectile has a one-in-two chance of being removed through
                        // m_146870_.
                        if (random.nextBoolean()) p.m_146870_();
                    } else if (e instanceof LivingEntity living && living != killer) {
                        // Only entities whose m_21233_() is below 20 are pushed, and those at 20
                        // or above are left alone.
                        if (living.m_21233_() < 20.0f) {
                            // The direction runs from killer to entity, normalised and scaled by
                            // 1.0, so an offset of (3, 0, 4) gives (0.6, 0, 0.8).
                            Vec3 push = living.m_20182_().m_82546_(killer.m_20182_()).m_82541_().m_82490_(1.0);
                            living.m_20256_(push);
                            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                            if (killer.m_9236_() instanceof ServerLevel serverLevel) {
                                ParticleHelper.spawnBurst(serverLevel, living.m_20182_().m_82520_(0, 0.5, 0), ParticleTypes.f_123796_, 5, 0.1);
                            }
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                float maxHealth = player.m_21233_();
                // The hit must be strictly more than half of m_21233_(). With 20, a hit of 12
                // counts and is cut to 11.4 below, but a hit of exactly 10 does not count.
                boolean isMassiveHit = event.getAmount() > maxHealth * 0.5f;
                if (isMassiveHit) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 20, 0));
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_175827_, 10, 0.1);
                    }
                    // Only a living source entity gets the 40-long effect, and damage without one
                    // still gives the player theirs.
                    if (event.getSource().m_7639_() instanceof LivingEntity attacker) {
                        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0));
                    }
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
                    event.setAmount(event.getAmount() * 0.95f);
                }
                // Either the m_269014_() test or a projectile as the direct entity qualifies. This
                // runs after the massive-hit branch, so both can apply to one hit, and a cancel
                // here makes the 0.95 cut moot.
                if (event.getSource().m_269014_() || event.getSource().m_7640_() instanceof Projectile) {
                    // Each qualifying hit has a 5% chance.
                    if (random.nextFloat() < 0.05f) {
                        event.setCanceled(true);
                        player.m_213846_(Component.m_237113_("§dFate's Barrier Nullified Projectile!").m_130940_(ChatFormatting.LIGHT_PURPLE));
                        // The direct entity can be null when only m_269014_() matched, so it is
                        // checked before the particles and m_146870_.
                        if (event.getSource().m_7640_() != null) {
                            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                                ParticleHelper.spawnBurst(serverLevel, event.getSource().m_7640_().m_20182_(), ParticleTypes.f_123759_, 5, 0.05);
                            }
                            event.getSource().m_7640_().m_146870_();
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
                long time = player.m_9236_().m_46467_();
                // Staggers the periodic effects so players don't all trigger on the same tick
                long uniqueOffset = player.m_20148_().hashCode();

                // The blessing runs only on a tick where m_46468_() is an exact multiple of 24000.
                long dayTime = player.m_9236_().m_46468_() % 24000;
                if (dayTime == 0) {
                    // Each of the five outcomes has a 1 in 5 chance, and the message and particles
                    // follow whichever one was rolled.
                    int roll = random.nextInt(5);
                    switch (roll) {
                        case 0: player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 6000, 0)); break;
                        case 1: player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 6000, 0)); break;
                        case 2: player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 6000, 0)); break;
                        // This uses integer division, so an m_36323_() of 57 gives 5.
                        case 3: player.m_6756_(player.m_36323_() / 10); break;
                        case 4: player.m_7292_(new MobEffectInstance(MobEffects.f_19621_, 6000, 0)); break;
                    }
                    player.m_213846_(Component.m_237113_("§dThe Universe Blesses You at Dawn!").m_130940_(ChatFormatting.LIGHT_PURPLE));
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 2.0, 0), ParticleTypes.f_123815_, 10, 0.2);
                    }
                }

                if (player.m_6144_()) {
                    // computeIfAbsent stores the time only on the first sneaking tick, so later
                    // ticks read the original start.
                    long start = graspSneakStart.computeIfAbsent(player.m_20148_(), k -> time);
                    // Example: a start at 1000 needs time 1121 or later. The 2400 cooldown must
                    // also have passed, and a missing entry counts as a last use at 0.
                    if (time - start > 120) {
                        long lastGrasp = graspCooldown.getOrDefault(player.m_20148_(), 0L);
                        if (time - lastGrasp > 2400) {
                            graspCooldown.put(player.m_20148_(), time);
                            // Restarting the sneak timer means another grasp needs a further 120
                            // of sneaking as well as the cooldown.
                            graspSneakStart.put(player.m_20148_(), time);

                            AABB box = player.m_20191_().m_82400_(3.0);
                            player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
                                // The vector runs from the entity toward the player, normalised
                                // and scaled to 0.5, so entities in the box are drawn inward.
                                Vec3 pull = player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(0.5);
                                e.m_20256_(pull);
                            });
                            player.m_213846_(Component.m_237113_("§8Chosen's Grasp!").m_130940_(ChatFormatting.DARK_GRAY));
                            if (player.m_9236_() instanceof ServerLevel serverLevel) {
                                ParticleHelper.spawnRing(serverLevel, player.m_20182_().m_82520_(0, 0.2, 0), ParticleTypes.f_123760_, 3.0, 30, 0.0);
                            }
                        }
                    }
                } else {
                    // Releasing sneak discards the start time, so the count begins again at the
                    // next sneak.
                    graspSneakStart.remove(player.m_20148_());
                }

                // Every 12000 at this player's offset, projectiles in the box grown by 3 have
                // their m_20184_() motion scaled by 0.8.
                if ((time + uniqueOffset) % 12000 == 0) {
                    AABB box = player.m_20191_().m_82400_(3.0);
                    player.m_9236_().m_45976_(Projectile.class, box).forEach(p -> {
                        p.m_20256_(p.m_20184_().m_82490_(0.8));
                    });
                }

                // The +100 makes this fire 100 before the projectile slowdown in each 12000 cycle.
                if ((time + uniqueOffset + 100) % 12000 == 0) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 20, 1));
                }

                // Every 2400 at the offset, other players in the box grown by 4 get a 2400-long
                // effect, so it is renewed as it runs out while they stay near.
                if ((time + uniqueOffset) % 2400 == 0) {
                    AABB box = player.m_20191_().m_82400_(4.0);
                    player.m_9236_().m_6443_(Player.class, box, e -> e != player).forEach(ally -> {
                        ally.m_7292_(new MobEffectInstance(MobEffects.f_19621_, 2400, 0));
                        ally.m_213846_(Component.m_237113_("§dThe Chosen One's Covenant Blesses You!").m_130940_(ChatFormatting.LIGHT_PURPLE));
                    });
                }
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get())) {
            long time = player.m_9236_().m_46467_();
            long lastAttack = destinyStrikeLastAttack.getOrDefault(player.m_20148_(), 0L);
            // Only an attack more than 600 after the previous one gives the effect. The time is
            // stored on every attack, so steady attacking keeps the effect from firing, and the
            // first attack compares against 0.
            if (time - lastAttack > 600) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 20, 0));
            }
            destinyStrikeLastAttack.put(player.m_20148_(), time);

            // The cooldown is stamped before the target type is checked, so hitting a non-living
            // entity still uses it up.
            long lastStar = starcallerCooldown.getOrDefault(player.m_20148_(), 0L);
            if (time - lastStar > 6000) {
                starcallerCooldown.put(player.m_20148_(), time);
                if (event.getTarget() instanceof LivingEntity target) {
                    // Deals 1.0 damage through the source from m_269291_(), with particles at the
                    // target. Its hurt window is cleared, so the normal hit still lands in full.
                    target.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                    target.f_19802_ = 0;
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, target.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123815_, 10, 0.1);
                    }
                }
            }
        }
    }
}
