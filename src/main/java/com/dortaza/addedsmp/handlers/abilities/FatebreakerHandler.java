/*
 * Grants players wearing a specific ring curio server-side combat powers through Forge event
 * listeners: damage scaling, a revival that cancels death, projectile reflection, area attacks and
 * timed area effects. Hurt events record which ring-bearing players recently struck a wearer in a
 * per-target map, and the death handler reads that map to decide whether the death stands. Attacks
 * and hits from players push a combat deadline kept by CommonAbilityHandler. The per-tick handler
 * runs projectile reflection at all times but runs every other ability only while that deadline
 * has not passed.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FatebreakerHandler {

    /**
     * Maps a wearer's UUID to a map of attacker UUIDs and the game time of each attacker's latest
     * hit. Both levels are concurrent maps. An attacker who hits again overwrites their own entry,
     * so each attacker is counted at most once.
     */
    private static final Map<UUID, Map<UUID, Long>> fatebreakerHitTrackers = new ConcurrentHashMap<>();
    private static final int DIVINE_REVERSAL_COOLDOWN = 50;

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Drops the departing player's hit history so stale attackers cannot count toward a
            // later death check.
            fatebreakerHitTrackers.remove(player.m_20148_());
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only server-side player deaths that no earlier listener has cancelled are considered.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_ || event.isCanceled()) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.FATEBREAKER_RING.get())) return;

        long currentTime = player.m_9236_().m_46467_();
        // If no tracker is stored for this player, getHitTracker returns a fresh empty map that is
        // not stored, so the pruning below changes nothing and the count is zero.
        Map<UUID, Long> hitTracker = getHitTracker(player.m_20148_());
        // Hits older than 120 ticks are dropped before counting. For example, hits from A at 1000,
        // B at 1050 and C at 1100 with death at 1130 leave three entries. With death at 1121, A's
        // hit is 121 ticks old and is removed, leaving two.
        hitTracker.values().removeIf(value -> currentTime - value > 120L);

        boolean attackedByFatekeeper = false;
        boolean bypassedByThreeRings = false;

        // Only the entity credited with the damage is checked, so the death goes through if the
        // killing blow comes from a player with the other named ring or with three or more
        // distinct rings.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) {
                attackedByFatekeeper = true;
            }
            if (RingCraftingManager.getDistinctRingCount(attacker) >= 3) {
                bypassedByThreeRings = true;
            }
        }

        int uniqueRingUsers = hitTracker.size();
        // With three recent ring-bearing attackers, or one of the bypassing attackers, the death
        // proceeds and the history is cleared.
        if (attackedByFatekeeper || bypassedByThreeRings || uniqueRingUsers >= 3) {
            removeTracker(player.m_20148_());
            return;
        }

        // Cancelling the event keeps the player alive. Health is then set to half of maximum, and
        // five effects lasting 400 ticks are applied.
        event.setCanceled(true);
        player.m_21153_(player.m_21233_() * 0.5f);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 400, 3, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 2, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 400, 2, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 400, 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 400, 0, false, false, true));

        // Clearing the history after a revival means attackers must build up three fresh tracked
        // hits for the next death check.
        removeTracker(player.m_20148_());

        if (player.m_9236_() instanceof ServerLevel level) {
            ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123745_, 50, 0.5);
            ParticleHelper.spawnDoubleHelix(level, player.m_20182_(), ParticleTypes.f_123809_, 3, 1, 30);
        }

        player.m_213846_(Component.m_237113_("\u00a7c\ud83d\udd25 THE FATEBREAKER REFUSES TO DIE \ud83d\udd25").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onFatebreakerAttack(AttackEntityEvent event) {
        // Runs at HIGH priority for server-side player attackers who wear the ring.
        if (!(event.getEntity() instanceof ServerPlayer attacker) || attacker.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(attacker, AddedSMPItems.FATEBREAKER_RING.get())) return;

        long currentTime = attacker.m_9236_().m_46467_();

        // The awakening message is sent only when the attacker was out of combat before this
        // swing.
        if (!CommonAbilityHandler.isFatebreakerInCombat(attacker.m_20148_(), currentTime)) {
            attacker.m_213846_(Component.m_237113_("\u00a74\u00a7lFATEBREAKER AWAKENED - ALL ABILITIES ACTIVE").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
        }
        // Every swing extends combat to 1200 ticks past now, so the check below passes for each
        // wearer's attack.
        CommonAbilityHandler.setFatebreakerCombat(attacker.m_20148_(), currentTime + 1200L);

        if (CommonAbilityHandler.isFatebreakerInCombat(attacker.m_20148_(), currentTime)) {
            // Every living entity in the attacker's bounding box grown by 10 blocks, the struck
            // entity included, takes two separate damage instances of 6 and 4 and a 160-tick
            // effect at amplifier 1.
            AABB box = attacker.m_20191_().m_82400_(10.0);
            attacker.m_9236_().m_6443_(LivingEntity.class, box, e -> e != attacker)
                    .forEach(e -> {
                        e.m_6469_(attacker.m_269291_().m_269333_(attacker), 6.0f);
                        e.m_6469_(attacker.m_269291_().m_269264_(), 4.0f);
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 160, 1));
                        if (attacker.m_9236_() instanceof ServerLevel level) {
                            ParticleHelper.spawnBurst(level, e.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123766_, 5, 0.1);
                            level.m_8767_(ParticleTypes.f_123797_, e.m_20185_(), e.m_20186_() + 1, e.m_20189_(), 5, 0.2, 0.2, 0.2, 0.1);
                        }
                    });
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Three independent checks follow. The first two apply when the victim wears the ring, and
        // the third applies when the attacker wears it.
        if (event.getEntity() instanceof ServerPlayer player && !player.m_9236_().f_46443_) {
            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.FATEBREAKER_RING.get())) {
                // A wearer takes 15% less damage, for example 10 becomes 8.5.
                event.setAmount(event.getAmount() * 0.85f);
            }

            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.FATEBREAKER_RING.get())) {
                // Any player source, not only a server player, refreshes the wearer's 1200-tick
                // combat window and may send the awakening message.
                if (event.getSource().m_7639_() instanceof Player) {
                    long currentTime = player.m_9236_().m_46467_();

                    if (!CommonAbilityHandler.isFatebreakerInCombat(player.m_20148_(), currentTime)) {
                        player.m_213846_(Component.m_237113_("\u00a74\u00a7lFATEBREAKER AWAKENED - ALL ABILITIES ACTIVE").m_130944_(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                    }
                    CommonAbilityHandler.setFatebreakerCombat(player.m_20148_(), currentTime + 1200L);
                }
            }
        }

        if (event.getEntity() instanceof ServerPlayer target && !target.m_9236_().f_46443_) {
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
                if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.FATEBREAKER_RING.get())) {
                    long currentTime = target.m_9236_().m_46467_();
                    boolean attackerInCombat = CommonAbilityHandler.isFatebreakerInCombat(attacker.m_20148_(), currentTime);
                    if (attackerInCombat) {
                        double distanceSq = attacker.m_20280_(target);
                        // A wearer in combat deals 15% more damage to a power-ring holder within 6
                        // blocks (36 squared). When both players wear the ring, 10 becomes 10 ×
                        // 0.85 × 1.15 = 9.775, because this event handler applies both changes in
                        // order.
                        if (distanceSq <= 36.0 && CommonAbilityHandler.hasAnyPowerRing(target)) {
                            event.setAmount(event.getAmount() * 1.15f);
                        }
                    }
                }
            }

            if (event.getSource().m_7639_() instanceof ServerPlayer attackerPlayer) {
                if (SuperpositionHandler.hasCurio(target, AddedSMPItems.FATEBREAKER_RING.get())) {
                    // Only attackers holding some power ring are recorded. These entries are what
                    // the death handler counts toward three.
                    if (CommonAbilityHandler.hasAnyPowerRing(attackerPlayer)) {
                        trackHit(target.m_20148_(), attackerPlayer.m_20148_(), target.m_9236_().m_46467_());
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingTickAbility(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.FATEBREAKER_RING.get())) return;

        long currentTime = player.m_9236_().m_46467_();

        // Projectile reflection runs on every tick for a wearer, whether or not they are in
        // combat.
        handleDivineReversal(player);

        if (!CommonAbilityHandler.isFatebreakerInCombat(player.m_20148_(), currentTime)) return;

        // These 40-tick effects are reapplied every tick in combat, so they persist continuously
        // and stop within two seconds after combat ends.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, 1, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1, false, false, true));
        handleCombatAbilities(player, currentTime);
        handleFatebreakerDash(player, currentTime);
    }

    private static void handleDivineReversal(ServerPlayer player) {
        double range = 20.0;
        AABB box = player.m_20191_().m_82400_(range);

        // The search box reaches 20 blocks, but only projectiles within 10 blocks (100 squared)
        // are acted on. The filter skips the wearer's own projectiles and ones already tagged, so
        // each projectile is handled once.
        List<Projectile> projectiles = player.m_9236_().m_6443_(Projectile.class, box,
                p -> p.m_19749_() != player && !p.m_19880_().contains("divine_reflected"));

        for (Projectile p : projectiles) {
            if (player.m_20280_(p) < 100.0) {
                Entity owner = p.m_19749_();
                // Projectiles fired from point-blank range are destroyed instead of reflected
                if (owner != null && player.m_20280_(owner) < 9.0) {
                    p.m_146870_();
                    if (player.m_9236_() instanceof ServerLevel level) {
                        level.m_8767_(ParticleTypes.f_123762_, p.m_20185_(), p.m_20186_(), p.m_20189_(), 5, 0.05, 0.05, 0.05, 0.02);
                    }
                    continue;
                }

                double speedMultiplier = 4.0;
                Vec3 reflectVector;
                // A projectile with a living owner is sent at the owner's eye position at 4 units
                // per tick. Otherwise its own velocity is reversed and scaled by 4.
                if (owner instanceof LivingEntity livingOwner && livingOwner.m_6084_()) {
                    reflectVector = livingOwner.m_146892_().m_82546_(p.m_20182_()).m_82541_().m_82490_(speedMultiplier);
                } else {
                    reflectVector = p.m_20184_().m_82490_(-speedMultiplier);
                }

                p.m_20256_(reflectVector);
                // Making the wearer the owner and adding the tag both keep the filter above from
                // catching this projectile again on the next tick.
                p.m_5602_(player);
                p.m_20049_("divine_reflected");
                p.f_19812_ = true;

                if (player.m_9236_() instanceof ServerLevel level) {
                    ParticleHelper.spawnBurst(level, p.m_20182_(), ParticleTypes.f_123789_, 10, 0.1);
                    level.m_8767_(ParticleTypes.f_123809_, p.m_20185_(), p.m_20186_(), p.m_20189_(), 5, 0.1, 0.1, 0.1, 0.05);
                }
            }
        }
    }

    private static void handleCombatAbilities(ServerPlayer player, long time) {
        // Offset by the player's UUID so abilities of different players don't fire on the same tick
        long effectiveTime = time + player.m_20148_().hashCode();

        // Because effectiveTime can be negative, % works for the zero checks: -6000 % 6000 is
        // still 0, so exact multiples fire either way. Every 6000 ticks, one of four outcomes is
        // picked uniformly.
        if (effectiveTime % 6000 == 0) {
            switch (player.m_217043_().m_188503_(4)) {
                case 0:
                    // Heals 10% of max health, for example 4 health from a max of 40.
                    player.m_5634_(player.m_21233_() * 0.1f);
                    player.m_213846_(Component.m_237113_("\u00a7d\u21ba Fate Rewritten: Health Restored")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
                    if (player.m_9236_() instanceof ServerLevel level) {
                        ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123750_, 10, 0.5);
                    }
                    break;
                case 1:
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 600, 0, false, false, true));
                    if (player.m_9236_() instanceof ServerLevel level) {
                        ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123797_, 15, 0.2);
                    }
                    break;
                case 2: {
                    // The player is moved up to 15 blocks from the current position on each axis.
                    // Then the player is placed one block above the top motion-blocking block at
                    // that column (floored, so negative coordinates read the column they land in).
                    double x = player.m_20185_() + (player.m_217043_().m_188500_() - 0.5) * 30.0;
                    double z = player.m_20189_() + (player.m_217043_().m_188500_() - 0.5) * 30.0;
                    double y = player.m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
                    player.m_6021_(x, y + 1.0, z);
                    if (player.m_9236_() instanceof ServerLevel level) {
                        ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123760_, 20, 0.1);
                    }
                    player.m_213846_(Component.m_237113_("\u00a7d\ud83d\udd2e Fate Rewritten: Reality Shift")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
                    break;
                }
                case 3:
                    // Sets every living entity within 20 blocks, other than the wearer, on fire
                    // for 10 seconds.
                    player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(20.0), e -> e != player)
                            .forEach(e -> {
                                e.m_20254_(10);
                                if (player.m_9236_() instanceof ServerLevel level) {
                                    level.m_8767_(ParticleTypes.f_123744_, e.m_20185_(), e.m_20186_() + 1.0, e.m_20189_(), 5, 0.2, 0.2, 0.2, 0.05);
                                }
                            });
                    player.m_213846_(Component.m_237113_("\u00a7d\ud83d\udd25 Fate Rewritten: Causal Burn")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE));
                    break;
            }
        }

        // Every 3600 ticks, living entities within 30 blocks get the debuffs below. Then five
        // lightning bolts strike at random angles, 5 to 20 blocks away, on the surface height of
        // each column.
        if (effectiveTime % 3600 == 0) {
            AABB box = player.m_20191_().m_82400_(30.0);
            player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player)
                    .forEach(e -> {
                        // 8 * 20 is 160 ticks; the nausea below uses 10 * 20, 200 ticks.
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 8 * 20, 2));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 8 * 20, 1));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 8 * 20, 0));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 8 * 20, 1));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 10 * 20, 0));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 8 * 20, 2));
                    });
            player.m_213846_(Component.m_237113_("\u00a70\u2620 APOCALYPSE EVENT TRIGGERED \u2620").m_130944_(ChatFormatting.BLACK, ChatFormatting.BOLD));
            if (player.m_9236_() instanceof ServerLevel level) {
                ParticleHelper.spawnSphere(level, player.m_20182_().m_82520_(0, 5, 0), ParticleTypes.f_123783_, 15.0, 100, 0.1);
                ParticleHelper.spawnRing(level, player.m_20182_().m_82520_(0, 0.2, 0), ParticleTypes.f_123755_, 10.0, 50, 0.0);
                
                level.m_8615_(18000);
                for (int i = 0; i < 5; i++) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                    double dist = 5 + level.f_46441_.m_188500_() * 15;
                    double lx = player.m_20185_() + Math.cos(angle) * dist;
                    double lz = player.m_20189_() + Math.sin(angle) * dist;
                    double ly = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(lx), Mth.m_14107_(lz));
                    
                    LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                    if (bolt != null) {
                        bolt.m_6027_(lx, ly, lz);
                        bolt.m_20874_(true);
                        level.m_7967_(bolt);
                    }
                }
            }
        }

        // Every 200 ticks, nearby entities get a 300-tick effect.
        if (effectiveTime % 200 == 0) {
            AABB box = player.m_20191_().m_82400_(10.0);
            player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player)
                    .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 300, 1)));
            player.m_213846_(Component.m_237113_("\u00a75Void Rifts Opened").m_130940_(ChatFormatting.DARK_PURPLE));
            if (player.m_9236_() instanceof ServerLevel level) {
                ParticleHelper.spawnDoubleHelix(level, player.m_20182_(), ParticleTypes.f_123799_, 5, 3, 40);
            }
        }
        // floorMod keeps this half-cycle check working for negative values. For -100, floorMod
        // gives 100, but % would give -100 and never match. It fires 100 ticks after each Void
        // Rifts pulse.
        if (Math.floorMod(effectiveTime, 200L) == 100) {
            AABB box = player.m_20191_().m_82400_(20.0);
            player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
                // Sets each entity's velocity to 1.5 toward the wearer's position, pulling
                // everything within 20 blocks inward.
                e.m_20256_(player.m_20182_().m_82546_(e.m_20182_()).m_82541_().m_82490_(1.5));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1));
            });
            player.m_213846_(Component.m_237113_("\u00a75Reality Torn Asunder").m_130940_(ChatFormatting.DARK_PURPLE));
            if (player.m_9236_() instanceof ServerLevel level) {
                ParticleHelper.spawnBurst(level, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_235902_, 5, 0.1);
            }
        }
    }

    private static void handleFatebreakerDash(ServerPlayer player, long time) {
        // The dash happens only when this player check passes, and it is keyed to the same
        // UUID-offset clock as the combat abilities.
        if (!player.m_6144_()) return;
        if ((time + player.m_20148_().hashCode()) % 10 != 0) return;
        // Since 160 is a multiple of 10, the check above never blocks a tick that reaches here, so
        // the dash fires at most once every 160 ticks, launching the player along the look
        // direction at speed 3.
        if ((time + player.m_20148_().hashCode()) % 160 == 0) {
            Vec3 look = player.m_20154_();
            player.m_20256_(look.m_82490_(3.0));
            player.f_19864_ = true;
            player.f_19802_ = 60;
        }
    }

    public static void trackHit(UUID targetUUID, UUID attackerUUID, long time) {
        // Creates the wearer's attacker map on first use, records or overwrites this attacker's
        // time, then prunes entries more than 120 ticks older than the new hit.
        Map<UUID, Long> tracker = fatebreakerHitTrackers.computeIfAbsent(targetUUID, k -> new ConcurrentHashMap<>());
        tracker.put(attackerUUID, time);
        tracker.values().removeIf(t -> time - t > 120L);
    }

    public static Map<UUID, Long> getHitTracker(UUID playerUUID) {
        // The default map is not stored, so callers writing to it for a wearer with no history
        // change nothing.
        return fatebreakerHitTrackers.getOrDefault(playerUUID, new ConcurrentHashMap<>());
    }

    public static void removeTracker(UUID playerUUID) {
        // Called after the death check resolves and on logout, which resets the count of distinct
        // attackers.
        fatebreakerHitTrackers.remove(playerUUID);
    }
}
