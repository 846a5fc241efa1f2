/*
 * Runs the abilities of the Ring of the Ember Kitsune curio as server event handlers that share
 * static maps. The maps hold per-player cooldowns keyed by UUID and marked entities keyed by int
 * id. The tick handler fires area effects on game-time boundaries and on the swarm cooldown, and
 * it also expires marks. The interact handler launches a dash. The attack handler runs Overdrive
 * and may mark the target. The hurt handler may fire Flicker and scales damage to marked targets.
 * The death handler removes the mark and explodes. A mark is written on attack, read on hurt, and
 * removed on death or expiry.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.util.ParticleHelper;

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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EmberKitsuneHandler {
    /**
     * Each cooldown map stores the game time of the last activation. A missing entry reads as 0,
     * so with a 600-tick threshold the first Mirage only passes once game time exceeds 600.
     */
    private static final Map<UUID, Long> mirageCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> infernoCharmCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> overdriveLastAttack = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> flickerCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> spriteSwarmCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> soulburnMarkTime = new ConcurrentHashMap<>();
    /**
     * Keys are entity int ids (m_19879_), not UUIDs. Values are the game time of marking. Entries
     * are removed by the tick cleanup after 600 ticks or when the entity dies.
     */
    private static final Map<Integer, Long> markedEntities = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> ascendantCooldown = new ConcurrentHashMap<>();
    /**
     * One shared Random serves every chance roll in the handlers.
     */
    private static final Random random = new Random();

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops this player's cooldown entries on logout so the maps do not keep them.
        // markedEntities is keyed by entity id and is left to its own expiry.
        UUID uuid = event.getEntity().m_20148_();
        mirageCooldown.remove(uuid);
        infernoCharmCooldown.remove(uuid);
        overdriveLastAttack.remove(uuid);
        flickerCooldown.remove(uuid);
        spriteSwarmCooldown.remove(uuid);
        ascendantCooldown.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Only players that wear the ring and whose level has f_46443_ false take this branch. The
        // mark cleanup below runs for every living entity.
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
            // All thresholds below are in ticks, 20 to a second: 600 is 30s.
            long time = player.m_9236_().m_46467_();
            // Inferno Charm (periodic)
            if (time % 600 == 0) {
                // The box is grown by 5.0 on each side. It is shared by the chance branch and the
                // ally buff below.
                AABB box = player.m_20191_().m_82400_(5.0);
                // A 10% roll on each 600-tick boundary gives, on average, one activation per 6000
                // ticks (5 minutes).
                if (random.nextDouble() < 0.1) {
                    // Each non-player living entity in the box other than the wearer gets two
                    // 40-tick effects, m_20254_(2) and 1.0 damage.
                    player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && !(e instanceof Player)).forEach(e -> {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1));
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 0));
                        e.m_20254_(2);
                        e.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                    });
                    player.m_213846_(Component.m_237113_("§6Inferno Charm activated!").m_130940_(ChatFormatting.GOLD));
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnRing(serverLevel, player.m_20182_().m_82520_(0, 0.5, 0), ParticleTypes.f_123744_, 3.0, 30, 0.1);
                    }
                }
                // Buff nearby players
                player.m_9236_().m_6443_(Player.class, box, p -> p != player).forEach(ally -> {
                    // Allies get this 60-tick effect on every 600-tick boundary, whether or not
                    // the 10% roll succeeded.
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0));
                });
            }
            // Sprite Swarm
            long lastSwarm = spriteSwarmCooldown.getOrDefault(player.m_20148_(), 0L);
            if (time - lastSwarm > 900) { // 45s cooldown
                // Because the check runs every tick, the swarm fires as soon as the gap exceeds
                // 900. For example, a swarm at 1000 is followed by the next at 1901.
                spriteSwarmCooldown.put(player.m_20148_(), time);
                // The 2.0 box is smaller than the Inferno Charm box, so only close entities are
                // hit or buffed.
                AABB box = player.m_20191_().m_82400_(2.0);
                // Direct damage
                player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && !(e instanceof Player)).forEach(e -> {
                    e.m_6469_(player.m_269291_().m_269425_(), 1.0f);
                });
                // Buff nearby players
                player.m_9236_().m_6443_(Player.class, box, p -> p != player).forEach(p -> {
                    p.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0));
                });
                // Particles
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    // Emits 20 particles one block above the player's feet, spread 0.5 on each
                    // axis at speed 0.1.
                    serverLevel.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 20,
                            0.5, 0.5, 0.5, 0.1);
                    ParticleHelper.spawnSphere(serverLevel, player.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_175834_, 2.0, 40, 0.1);
                }
            }
            // Emberveil ally buffs
            if (time % 1200 == 0) { // Check every minute
                // 1200 is a multiple of 600, so on these ticks the Inferno Charm block above has
                // also just run. Each ally in the 6.0 box gets three 100-tick effects and a
                // message.
                AABB box = player.m_20191_().m_82400_(6.0);
                player.m_9236_().m_6443_(Player.class, box, p -> p != player).forEach(ally -> {
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 0));
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19621_, 100, 0));
                    ally.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));
                    ally.m_213846_(Component.m_237113_("§cProtected by Emberveil.").m_130940_(ChatFormatting.RED));
                    if (ally.m_9236_() instanceof ServerLevel allyServerLevel) {
                        ParticleHelper.spawnBurst(allyServerLevel, ally.m_20182_().m_82520_(0, 2.0, 0), ParticleTypes.f_123750_, 5, 0.5);
                    }
                });
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnRing(serverLevel, player.m_20182_().m_82520_(0, 0.2, 0), ParticleTypes.f_123800_, 2.0, 20, 0.0);
                }
            }
        }

        // Marked entity cleanup
        if (event.getEntity().f_19797_ % 100 == 0) {
            long time = event.getEntity().m_9236_().m_46467_();
            // A mark set at game time 1000 is removed by the first cleanup after 1600.
            markedEntities.entrySet().removeIf(e -> time - e.getValue() > 600);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickItem event) {
        // Acts only when the player's m_6144_ check passes and the right-clicked stack's m_41619_
        // check passes.
        if (event.getEntity().m_6144_() && event.getItemStack().m_41619_()) {
            Player player = event.getEntity();
            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
                long time = player.m_9236_().m_46467_();
                long lastMirage = mirageCooldown.getOrDefault(player.m_20148_(), 0L);
                if (time - lastMirage > 600) { // 30s cooldown
                    mirageCooldown.put(player.m_20148_(), time);
                    Vec3 look = player.m_20154_();
                    // Replaces the player's velocity with the look vector scaled by 2.0. f_19864_
                    // is set right after it.
                    player.m_20256_(look.m_82490_(2.0));
                    player.f_19864_ = true;
                    // Creates an explosion of strength 2.0 at the player with a null source and
                    // ExplosionInteraction.NONE.
                    player.m_9236_().m_254849_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 2.0f, Level.ExplosionInteraction.NONE);
                    player.m_213846_(Component.m_237113_("§cEmberwing Mirage!").m_130940_(ChatFormatting.RED));

                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_(), ParticleTypes.f_123813_, 2, 0.0);
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_(), ParticleTypes.f_123744_, 50, 0.2);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
            long time = player.m_9236_().m_46467_();
            long lastOverdrive = overdriveLastAttack.getOrDefault(player.m_20148_(), 0L);
            if (time - lastOverdrive > 400) { // 20s cooldown
                // The cooldown is stamped before the target type is checked, so a hit on a
                // non-living target also uses up the 20s window.
                overdriveLastAttack.put(player.m_20148_(), time);
                // With a living target, this adds 1.0 extra damage on top of the normal hit: the
                // hurt window it opens is cleared, so the hit that follows lands in full.
                if (event.getTarget() instanceof LivingEntity target) {
                    target.m_6469_(player.m_269291_().m_269387_(), 1.0f);
                    target.f_19802_ = 0;
                    // Applies a 40-tick effect at amplifier 0 and calls m_20254_(3) on the target.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 0));
                    target.m_20254_(3);
                    player.m_213846_(Component.m_237113_("§cPixieflame Overdrive!").m_130940_(ChatFormatting.RED));

                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, target.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123756_, 10, 0.1);
                    }
                }
            }
            // Soulburn Mark
            if (random.nextDouble() < 0.05 && event.getTarget() instanceof LivingEntity target) {
                markedEntities.put(target.m_19879_(), time);
                target.m_213846_(Component.m_237113_("§4Marked for Soulburn!").m_130940_(ChatFormatting.DARK_RED));
                if (target.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnDoubleHelix(serverLevel, target.m_20182_(), ParticleTypes.f_123745_, 2.0, 1.0, 20);
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // The 5% roll comes before the cooldown check. Flicker only starts its cooldown when the
        // roll succeeds and more than 400 ticks have passed.
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get()) &&
                random.nextDouble() < 0.05) {
            long time = player.m_9236_().m_46467_();
            long lastFlicker = flickerCooldown.getOrDefault(player.m_20148_(), 0L);
            if (time - lastFlicker > 400) { // 20s cooldown
                flickerCooldown.put(player.m_20148_(), time);
                // Cuts the incoming damage by 15%, for example 10 becomes 8.5.
                event.setAmount(event.getAmount() * 0.85f);
                player.f_19802_ = 2;
                // The x and z offsets are each (r - 0.5) * 6 with r in [0, 1), so each lands in
                // [-3, 3). y is kept as it is.
                double x = player.m_20185_() + (random.nextDouble() - 0.5) * 6;
                double z = player.m_20189_() + (random.nextDouble() - 0.5) * 6;
                double y = player.m_20186_();
                player.m_6021_(x, y, z);
                // Creates an explosion of strength 1.0 with a null source and no block
                // interaction.
                player.m_9236_().m_254849_(null, event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), 1.0f, Level.ExplosionInteraction.NONE);
                player.m_213846_(Component.m_237113_("§cTrickster's Flicker!").m_130940_(ChatFormatting.RED));

                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123759_, 10, 0.1);
                }
            }
        }
        // Marked entity bonus damage
        if (markedEntities.containsKey(event.getEntity().m_19879_()) && event.getSource().m_7639_() instanceof Player attacker &&
                SuperpositionHandler.hasCurio(attacker, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get())) {
            // Adds 5% only when the damage source's m_7639_ is a player who wears the ring. If a
            // marked wearer also triggers Flicker, 10 damage becomes 10 × 0.85 × 1.05 = 8.925.
            event.setAmount(event.getAmount() * 1.05f);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Fires on the death of any marked entity, whoever caused it. The mark is removed first,
        // then an explosion of strength 1.0 and 20 particles are created at the body.
        if (markedEntities.containsKey(event.getEntity().m_19879_())) {
            markedEntities.remove(event.getEntity().m_19879_());
            event.getEntity().m_9236_().m_254849_(null, event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), 1.0f, Level.ExplosionInteraction.NONE);
            if (event.getEntity().m_9236_() instanceof ServerLevel serverLevel) {
                ParticleHelper.spawnBurst(serverLevel, event.getEntity().m_20182_().m_82520_(0, 1.0, 0), ParticleTypes.f_123746_, 20, 0.2);
            }
        }
    }

}
