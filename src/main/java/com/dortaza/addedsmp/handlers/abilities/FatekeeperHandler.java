/*
 * Runs the Ring of the Fatekeeper's abilities for any server player wearing it, through Forge
 * event handlers that share three per-player maps keyed by UUID. The tick handler fires timed
 * abilities and saves a rewind snapshot every 20 ticks. The attack handler counts swings toward
 * Mending Arc. The hurt handler records which ring-bearing players recently hit a wearer. The
 * death handler reads those hit records and the latest snapshot to decide whether to cancel the
 * wearer's death and restore them. The logout handler drops all three entries so the maps do not
 * grow across sessions.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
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
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ring of the Fatekeeper Abilities:
 * 1. Omen Shelter - Nearby projectiles slow down and vanish once nearly stopped
 * 2. Mending Arc - Every third hit deals magic damage around the target and heals the wearer
 * 3. Threadstep - Dash along the look direction while sneaking
 * 4. Linked Destinies - Shared regeneration with nearby ring-bearing players
 * 5. Pendulum Wave - Pushes nearby entities away
 * 6. Seals of Continuance - Regeneration clouds
 * 7. Timeline Anchor - Effect for nearby ring-bearing players
 * 8. Covenant of Dawn - Buffs
 * 9. Fate's Momentum - Buffs on killing a player
 * 10. Threadbound Immortality - Cheat death
 */
@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class FatekeeperHandler {

    /**
     * Target UUID to (attacker UUID to tick of last hit). Each attacker keeps only its latest hit,
     * so the inner map's size counts distinct recent attackers.
     */
    private static final Map<UUID, Map<UUID, Long>> fatekeeperHitTrackers = new ConcurrentHashMap<>();
    /**
     * Latest rewind snapshot per wearer, replaced whole every 20 ticks with the keys "health",
     * "position" and "dimension".
     */
    private static final Map<UUID, Map<String, Object>> fatekeeperRewindStates = new ConcurrentHashMap<>();
    /**
     * Swing counter per wearer, kept in the range 0 to 2 between attacks.
     */
    private static final Map<UUID, Integer> mendingArcHits = new ConcurrentHashMap<>();

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clears every per-player map for this UUID, so a rejoining player starts with no hit
        // history, no snapshot and a zero swing count.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            fatekeeperHitTrackers.remove(uuid);
            fatekeeperRewindStates.remove(uuid);
            mendingArcHits.remove(uuid);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only server-side players are handled, so abilities and state changes never run on the
        // client copy.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) return;

        long time = player.m_9236_().m_46467_();
        // Adding the UUID hash offsets each wearer's schedule, so different wearers fire the
        // periodic abilities on different ticks. A negative sum still works, because the remainder
        // is 0 exactly when the sum is a multiple: -200 % 100 == 0.
        long effectiveTime = time + player.m_20148_().hashCode();

        // Track state for Threadbound Immortality
        if (time % 20 == 0) saveRewindState(player);

        // 1. Omen Shelter (slow and destroy projectiles)
        if (time % 2 == 0) handleOmenShelter(player);

        // 3. Threadstep (look-based dash)
        if (player.m_6144_()) {
            // The sneak must be held on the scheduled tick itself, so at most one dash fires per
            // 100 ticks however long the player sneaks.
            if (effectiveTime % 100 == 0) { // only on every 100th tick
                Vec3 look = player.m_20154_();
                // Speed is set to 2.5 times the look vector, so the dash replaces the current
                // motion rather than adding to it.
                player.m_20256_(look.m_82490_(2.5));
                player.f_19864_ = true;
                if (player.m_9236_() instanceof ServerLevel sl) {
                    ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123760_, 20, 0.5);
                }
                player.m_213846_(Component.m_237113_("§6Threadstep").m_130940_(ChatFormatting.GOLD));
            }
        }

        // 4. Linked Destinies (Near allies)
        if (effectiveTime % 40 == 0) handleLinkedDestinies(player);

        // 5. Pendulum Wave (push nearby entities away)
        if (effectiveTime % 200 == 0) handlePendulumWave(player);

        // 6. Seals of Continuance
        if (effectiveTime % 300 == 0) handleSealsOfContinuance(player);

        // 7. Timeline Anchor
        if (effectiveTime % 6000 == 0) {
            player.m_213846_(Component.m_237113_("§6Timeline Anchor: Local reality secured.").m_130940_(ChatFormatting.GOLD));
            if (player.m_9236_() instanceof ServerLevel sl) {
                ParticleHelper.spawnRing(sl, player.m_20182_(), ParticleTypes.f_123810_, 3.0, 40, 0);
                ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 2, 0), ParticleTypes.f_123809_, 50, 0.5);
            }
            // Only other players who hold some power ring are affected, within 25 blocks of the
            // wearer's box, for 120 ticks at amplifier 1.
            player.m_9236_().m_6443_(LivingEntity.class, player.m_20191_().m_82400_(25.0), e -> e != player && e instanceof Player p && CommonAbilityHandler.hasAnyPowerRing(p))
                    .forEach(e -> e.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1)));
        }

        // 8. Covenant of Dawn
        if (effectiveTime % 12000 == 0) handleCovenantOfDawn(player);
        
        // Uses raw level time, not the offset schedule, so every wearer spawns these particles on
        // the same ticks, 10 blocks above them.
        if (time % 100 == 0 && player.m_9236_().m_46462_() && player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123815_, player.m_20185_(), player.m_20186_() + 10, player.m_20189_(), 5, 5.0, 2.0, 5.0, 0.1);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) return;

        // The third swing fires Mending Arc and resets the stored count to 0. For example, the
        // stored count goes 1, then 2, then the arc fires and 0 is stored. Swings are counted when
        // the attack event fires, whether or not damage follows.
        int hits = mendingArcHits.getOrDefault(player.m_20148_(), 0) + 1;
        if (hits >= 3) {
            hits = 0;
            handleMendingArc(player, event.getTarget());
        }
        mendingArcHits.put(player.m_20148_(), hits);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onLivingHurt(LivingHurtEvent event) {
        // Hits are recorded only when both sides are players, the victim wears this ring and the
        // attacker holds some power ring, so other damage never counts toward the three-attacker
        // bypass.
        if (event.getEntity() instanceof ServerPlayer target && !target.m_9236_().f_46443_) {
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
                if (SuperpositionHandler.hasCurio(target, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) {
                    if (CommonAbilityHandler.hasAnyPowerRing(attacker)) {
                        trackHit(target.m_20148_(), attacker.m_20148_(), target.m_9236_().m_46467_());
                    }
                }
            }
        }
    }

    private static void handleOmenShelter(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(40.0);
        // Runs every other tick on every projectile within 40 blocks, skipping those whose
        // m_19749_ result is the wearer.
        player.m_9236_().m_6443_(Projectile.class, box, p -> p.m_19749_() != player).forEach(p -> {
            // Scaling by 0.2 each pass makes a fast projectile stop within a few passes. A speed
            // of 3 becomes 0.6, then 0.12 (squared 0.0144, kept), then 0.024 (squared below 0.01),
            // so it is removed on the third pass.
            p.m_20256_(p.m_20184_().m_82490_(0.2)); 
            p.f_19812_ = true;
            if (p.m_20184_().m_82556_() < 0.01) {
                p.m_146870_();
                if (player.m_9236_() instanceof ServerLevel sl) sl.m_8767_(ParticleTypes.f_123810_, p.m_20185_(), p.m_20186_(), p.m_20189_(), 5, 0.1, 0.1, 0.1, 0.05);
            }
        });
    }

    private static void handleMendingArc(ServerPlayer player, Entity target) {
        AABB box = target.m_20191_().m_82400_(4.0);
        // The filter excludes only the wearer, so the struck target and anything else alive within
        // 4 blocks of it each take 6 damage, including other players.
        player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
            e.m_6469_(player.m_269291_().m_269425_(), 6.0F);
            if (player.m_9236_() instanceof ServerLevel sl) {
                ParticleHelper.spawnBurst(sl, e.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123797_, 10, 0.2);
            }
        });
        // The wearer heals a flat 4 once per arc, however many entities were hit.
        player.m_5634_(4.0F);
        player.m_213846_(Component.m_237113_("§6Mending Arc").m_130940_(ChatFormatting.GOLD));
    }

    private static void handlePendulumWave(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(25.0);
        player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player).forEach(e -> {
            Vec3 dir = e.m_20182_().m_82546_(player.m_20182_()).m_82541_().m_82490_(2.0);
            e.m_20334_(dir.f_82479_, 0.5, dir.f_82481_);
            e.f_19864_ = true;
        });
        if (player.m_9236_() instanceof ServerLevel sl) ParticleHelper.spawnRing(sl, player.m_20182_().m_82520_(0, 0.2, 0), ParticleTypes.f_123813_, 5.0, 20, 0);
        player.m_213846_(Component.m_237113_("§6Pendulum Wave").m_130940_(ChatFormatting.GOLD));
    }

    private static void handleSealsOfContinuance(ServerPlayer player) {
        for (int i = 0; i < 3; i++) {
            // Each offset is in [-5, 5), so the three clouds land in a 10 by 10 square centred on
            // the wearer.
            double offX = (player.m_217043_().m_188500_() - 0.5) * 10.0;
            double offZ = (player.m_217043_().m_188500_() - 0.5) * 10.0;
            double tx = player.m_20185_() + offX;
            double tz = player.m_20189_() + offZ;
            double ty = player.m_20186_(); // Cloud sits at the player's height

            AreaEffectCloud cloud = new AreaEffectCloud(player.m_9236_(), tx, ty, tz);
            cloud.m_19712_(3.0f);
            // With a starting radius of 3 and a change of -0.05 per tick, the radius reaches zero
            // after 60 ticks.
            cloud.m_19738_(-0.05f);
            cloud.m_19740_(0);
            cloud.m_19734_(40);
            cloud.m_19716_(new MobEffectInstance(MobEffects.f_19605_, 100, 1));
            cloud.m_19724_(ParticleTypes.f_123767_);
            player.m_9236_().m_7967_(cloud);
        }
        player.m_213846_(Component.m_237113_("§6Seals of Continuance placed").m_130940_(ChatFormatting.GOLD));
    }

    private static void handleCovenantOfDawn(ServerPlayer player) {
        // Two effects are applied: one for 600 ticks at amplifier 4, and one for 10 ticks at
        // amplifier 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 4));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19618_, 10, 0));
        if (player.m_9236_() instanceof ServerLevel sl) {
            ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 5, 0), ParticleTypes.f_123747_, 5, 0.0);
            ParticleHelper.spawnRing(sl, player.m_20182_().m_82520_(0, 0.1, 0), ParticleTypes.f_123744_, 3.0, 30, 0.1);
        }
        player.m_213846_(Component.m_237113_("§6§lCOVENANT OF DAWN").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }

    private static void handleLinkedDestinies(ServerPlayer player) {
        AABB box = player.m_20191_().m_82400_(8.0);
        // Each ring-bearing player within 8 blocks is handled on its own, so with several allies
        // the wearer has the effect reapplied once per ally in the same call.
        player.m_9236_().m_6443_(ServerPlayer.class, box, p -> p != player).forEach(ally -> {
            if (CommonAbilityHandler.hasAnyPowerRing(ally)) {
                // Both players get regeneration if either is below max health, so a full-health
                // wearer still gains it while healing an injured ally.
                if (player.m_21223_() < player.m_21233_() || ally.m_21223_() < ally.m_21233_()) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 60, 0));
                }
            }
        });
    }

    private static void saveRewindState(ServerPlayer player) {
        // A new map is built on each save, so a snapshot never mixes values from different ticks.
        Map<String, Object> state = new HashMap<>();
        state.put("health", player.m_21223_());
        state.put("position", player.m_20182_());
        state.put("dimension", player.m_9236_().m_46472_());
        fatekeeperRewindStates.put(player.m_20148_(), state);
    }

    /**
     * Runs at highest priority so the cheat-death can cancel the death before normal-priority
     * listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        // Fate's Momentum
        if (event.getEntity() instanceof ServerPlayer player && !player.m_9236_().f_46443_) {
            // Fate's Momentum is granted before the victim's ring is checked, so the killer gets
            // it even when the death is then cancelled below.
            if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
                if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) {
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 900, 1));
                    attacker.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 900, 1));
                    attacker.m_213846_(Component.m_237113_("§6Fate's Momentum: Oath Kept").m_130940_(ChatFormatting.GOLD));
                }
            }

            // Threadbound Immortality (Cheat Death for the wearer)
            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_FATEKEEPER.get())) {
                // If an earlier listener already cancelled the death, neither the rewind nor its
                // effects are applied a second time.
                if (event.isCanceled()) return;
                
                long currentTime = player.m_9236_().m_46467_();
                // getOrDefault does not store the empty map, so a wearer with no recorded hits
                // leaves no entry behind. The purge below prunes the stored map in place when one
                // exists.
                Map<UUID, Long> hitTracker = fatekeeperHitTrackers.getOrDefault(player.m_20148_(), new ConcurrentHashMap<>());
                // Uses the same 120-tick window as trackHit, measured from the death tick, so hits
                // recorded long ago no longer count even if no newer hit ran the purge.
                hitTracker.values().removeIf(time -> currentTime - time > 120); // purge older than 6 seconds

                boolean attackedByFatebreaker = false;
                boolean bypassedByThreeRings = false;
                if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
                    if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.FATEBREAKER_RING.get())) {
                        attackedByFatebreaker = true;
                    }
                    if (RingCraftingManager.getDistinctRingCount(attacker) >= 3) {
                        bypassedByThreeRings = true;
                    }
                }

                // Counts distinct attackers, not hits. For example, one player landing five hits
                // within the window still counts as 1.
                int uniqueAttackers = hitTracker.size();
                // Death goes through only if the killer wears the Fatebreaker ring, has 3+ distinct rings, or 3+ distinct ring-bearing players hit recently
                if (!attackedByFatebreaker && !bypassedByThreeRings && uniqueAttackers < 3) {
                    event.setCanceled(true);
                    // Snapshots are taken only while the ring is worn and are cleared only at
                    // logout, so this may hold a state up to 19 ticks old or one from an earlier
                    // stretch of wearing. Its position is used only in the dimension it was taken
                    // in. With no snapshot at all, only the health floor below applies.
                    Map<String, Object> state = fatekeeperRewindStates.get(player.m_20148_());
                    if (state != null) {
                        Float health = (Float) state.get("health");
                        if (health != null) player.m_21153_(health);
                        Vec3 pos = (Vec3) state.get("position");
                        if (pos != null && player.m_9236_().m_46472_().equals(state.get("dimension"))) player.m_6021_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    }
                    // Both effects last 160 ticks at amplifier 1, and the false, false, true flags
                    // are passed to the MobEffectInstance constructor.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 160, 1, false, false, true));
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 1, false, false, true));
                    // Checked after the snapshot is restored, so a saved health of 0, or no
                    // snapshot at all, still leaves the wearer alive with 1 health.
                    if (player.m_21223_() <= 0) {
                        player.m_21153_(1.0F);
                    }
                    
                    if (player.m_9236_() instanceof ServerLevel sl) {
                        ParticleHelper.spawnDoubleHelix(sl, player.m_20182_(), ParticleTypes.f_123809_, 3.0, 1.0, 30);
                        ParticleHelper.spawnBurst(sl, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123760_, 50, 1.0);
                    }
                    player.m_213846_(Component.m_237113_("§6Threadbound Immortality: Fate rewinds your wounds...").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                }
            }
        }
    }
    
    /**
     * Public so other handlers can record hits too. The victim's inner map is created on first
     * use.
     */
    public static void trackHit(UUID targetUUID, UUID attackerUUID, long time) {
        Map<UUID, Long> tracker = fatekeeperHitTrackers.computeIfAbsent(targetUUID, k -> new ConcurrentHashMap<>());
        tracker.put(attackerUUID, time);
        // The purge is measured from the new hit's tick, so an attacker whose last hit was 121 or
        // more ticks before it is dropped. An attacker at exactly 120 ticks is kept.
        tracker.values().removeIf(t -> time - t > 120); // 6 sec window
    }
}
