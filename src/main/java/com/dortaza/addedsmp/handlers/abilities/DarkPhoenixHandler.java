/*
 * Implements the Dark Phoenix ring's abilities by reacting to Forge hurt, death, tick, right-click
 * and logout events for players wearing the ring. Static concurrent maps keyed by player UUID hold
 * each ability's last-use time and the Soul Harvest stacks. A map keyed by entity id holds Shadow
 * Step marks. The hurt handler reads stacks and marks to scale damage, the death handler grants
 * stacks, the tick handler expires stacks and marks, and the right-click handler creates marks.
 * Each timed ability compares the current level time with its stored time before firing, then
 * stores the new time.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.RingCraftingManager;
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
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event handlers for the DARK_PHOENIX_RING abilities. All cooldowns are game-time ticks
 * stored per player UUID: at 20 ticks a second, 2400 is two minutes and 300 is fifteen seconds.
 */
@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DarkPhoenixHandler {

    /**
     * Last-use times read by the hurt and interact handlers. A missing entry reads as 0, so the
     * first use needs a level time above 2400.
     */
    private static final Map<UUID, Long> wraithFlickerCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> emberDrainCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> shadowStepCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> phoenixRebirthCooldown = new ConcurrentHashMap<>();
    /**
     * Kill count per player, capped at 5 by the death handler. The tick handler removes the whole
     * entry rather than decrementing it.
     */
    private static final Map<UUID, Integer> soulHarvestStacks = new ConcurrentHashMap<>();
    /**
     * Time of the player's latest kill with the ring worn. The tick handler compares it with the
     * current time to expire the stacks.
     */
    private static final Map<UUID, Long> soulHarvestLastKill = new ConcurrentHashMap<>();
    /**
     * Keyed by the int from m_19879_ rather than by UUID, with the mark time as value. Entries are
     * written by Shadow Step and swept by the tick handler after 40 ticks.
     */
    private static final Map<Integer, Long> markedWraithTargets = new ConcurrentHashMap<>();

    private static final Random random = new Random();

    /**
     * Clears the player's ability state when they leave. phoenixRebirthCooldown is not cleared
     * here, so a used rebirth stays on cooldown across a logout.
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        UUID uuid = event.getEntity().m_20148_();
        wraithFlickerCooldown.remove(uuid);
        emberDrainCooldown.remove(uuid);
        shadowStepCooldown.remove(uuid);
        soulHarvestStacks.remove(uuid);
        soulHarvestLastKill.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Wraith Flicker
        if (event.getEntity() instanceof Player player) {
            if (!player.m_9236_().f_46443_ && SuperpositionHandler.hasCurio(player, AddedSMPItems.DARK_PHOENIX_RING.get())) {
                // The 2% roll happens before the cooldown check, so a hurt event during the
                // cooldown still uses up its roll.
                if (random.nextDouble() < 0.02) {
                    long time = player.m_9236_().m_46467_();
                    long lastFlicker = wraithFlickerCooldown.getOrDefault(player.m_20148_(), 0L);
                    if (time - lastFlicker > 2400) {
                        wraithFlickerCooldown.put(player.m_20148_(), time);
                        // Cancelling the event discards the whole hit. The stored time starts a
                        // 2400-tick wait before the next flicker.
                        event.setCanceled(true);
                        player.f_19802_ = 10;
                        player.m_213846_(Component.m_237113_("§5Wraith Flicker!").m_130940_(ChatFormatting.DARK_PURPLE));
                        if (player.m_9236_() instanceof ServerLevel serverLevel) {
                            ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123745_, 20, 0.1);
                        }
                        if (player.m_9236_() instanceof ServerLevel serverLevel) {
                            ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123745_, 20, 0.1);
                        }
                    }
                }
            }
        }

        // Soul Harvest damage resistance (0.5% per stack reduces incoming damage)
        if (event.getEntity() instanceof Player harvester) {
            // Incoming damage shrinks by 0.5% per stack. With the maximum 5 stacks, resist is
            // 0.025, so a 10-point hit becomes 9.75.
            if (hasSoulHarvestStacks(harvester)) {
                int stacks = soulHarvestStacks.getOrDefault(harvester.m_20148_(), 0);
                float resist = stacks * 0.005f;
                event.setAmount(event.getAmount() * (1 - resist));
            }
        }

        // Outgoing damage bonuses
        if (event.getSource().m_7639_() instanceof Player attacker) {
            // Bonuses add to one shared multiplier, which is applied once at the end. Example: a
            // marked target (+0.03), 5 stacks (+0.05) and Ember Drain (+0.10) give 1.18, so 10
            // damage becomes 11.8. When both players hold stacks, this stacks with the victim's
            // resistance above.
            float multiplier = 1.0f;
            if (markedWraithTargets.containsKey(event.getEntity().m_19879_())) {
                multiplier += 0.03f;
            }
            if (hasSoulHarvestStacks(attacker)) {
                int stacks = soulHarvestStacks.getOrDefault(attacker.m_20148_(), 0);
                multiplier += stacks * 0.01f;
            }
            // Ember Drain needs the attacker to wear the ring and the victim's m_6060_ to be true.
            // The mark and stack bonuses need neither.
            if (SuperpositionHandler.hasCurio(attacker, AddedSMPItems.DARK_PHOENIX_RING.get()) && event.getEntity().m_6060_()) {
                long time = attacker.m_9236_().m_46467_();
                long lastDrain = emberDrainCooldown.getOrDefault(attacker.m_20148_(), 0L);
                if (time - lastDrain > 2400) {
                    emberDrainCooldown.put(attacker.m_20148_(), time);
                    multiplier += 0.10f; // +10%
                    // Along with the 10% bonus, the attacker gets m_5634_ with 1.0 on each drain.
                    attacker.m_5634_(1.0f);
                    attacker.m_213846_(Component.m_237113_("§4Ember Drain!").m_130940_(ChatFormatting.DARK_RED));
                    if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, attacker.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123744_, 15, 0.2);
                    }
                    if (attacker.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, attacker.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123744_, 15, 0.2);
                    }
                }
            }
            // Skipped when no bonus applied, leaving the amount untouched.
            if (multiplier > 1.0f) {
                event.setAmount(event.getAmount() * multiplier);
            }
        }
    }

    /**
     * True only for an entry above zero. The death handler only writes values from 1 to 5.
     */
    private static boolean hasSoulHarvestStacks(Player player) {
        return soulHarvestStacks.containsKey(player.m_20148_()) && soulHarvestStacks.get(player.m_20148_()) > 0;
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Returns early when f_46443_ is true, so stacks and rebirth cooldowns only change when it
        // is false.
        if (event.getEntity().m_9236_().f_46443_) return;

        // Phoenix Rebirth
        if (event.getEntity() instanceof Player player && SuperpositionHandler.hasCurio(player, AddedSMPItems.DARK_PHOENIX_RING.get())) {
            long time = player.m_9236_().m_46467_();
            long lastRebirth = phoenixRebirthCooldown.getOrDefault(player.m_20148_(), 0L);
            // 20 Real Minutes = 24000 Ticks; with no entry yet, the rebirth is ready. No rebirth if
            // the killer has 3+ distinct rings.
            if ((!phoenixRebirthCooldown.containsKey(player.m_20148_()) || time - lastRebirth > 24000)
                    && !(event.getSource().m_7639_() instanceof Player attacker && RingCraftingManager.getDistinctRingCount(attacker) >= 3)) {
                event.setCanceled(true);
                // Passes a fifth of m_21233_ to m_21153_, so a value of 20 gives 4.
                player.m_21153_(player.m_21233_() * 0.2f);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 40, 0));
                player.f_19802_ = 20;
                phoenixRebirthCooldown.put(player.m_20148_(), time);
                player.m_213846_(Component.m_237113_("§4Phoenix Rebirth!").m_130940_(ChatFormatting.DARK_RED));
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnSphere(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123744_, 2.0, 50, 0.2);
                    ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123756_, 20, 0.5);
                }
                if (player.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnSphere(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123744_, 2.0, 50, 0.2);
                    ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123756_, 20, 0.5);
                }
                // A successful rebirth also ends the handler, so the killer gains no stack. While
                // rebirth is on cooldown or refused, control falls through to the killer logic below.
                return;
            }
        }

        // Death's Echo & Soul Harvest for attacker
        if (event.getSource().m_7639_() instanceof Player killer && SuperpositionHandler.hasCurio(killer, AddedSMPItems.DARK_PHOENIX_RING.get())) {
            long time = killer.m_9236_().m_46467_();

            // Death's Echo runs only if the dying entity's m_6060_ is true. The explosion has zero
            // power and ExplosionInteraction.NONE. The box grows the victim's bounds by one block,
            // and every other living entity in it, apart from the killer and the victim, takes 1
            // damage.
            if (event.getEntity().m_6060_()) {
                event.getEntity().m_9236_().m_254849_(null, event.getEntity().m_20185_(), event.getEntity().m_20186_(), event.getEntity().m_20189_(), 0.0f, Level.ExplosionInteraction.NONE);
                net.minecraft.world.phys.AABB box = event.getEntity().m_20191_().m_82400_(1.0);
                event.getEntity().m_9236_().m_6443_(net.minecraft.world.entity.LivingEntity.class, box, e -> e != killer && e != event.getEntity()).forEach(e -> e.m_6469_(killer.m_269291_().m_269425_(), 1.0f));
                killer.m_213846_(Component.m_237113_("§8Death's Echo!").m_130940_(ChatFormatting.BLACK));
                if (killer.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnRing(serverLevel, event.getEntity().m_20182_().m_82520_(0, 0.5, 0), ParticleTypes.f_123765_, 1.5, 20, 0.1);
                }
                if (killer.m_9236_() instanceof ServerLevel serverLevel) {
                    ParticleHelper.spawnRing(serverLevel, event.getEntity().m_20182_().m_82520_(0, 0.5, 0), ParticleTypes.f_123765_, 1.5, 20, 0.1);
                }
            }

            // Soul Harvest
            int stacks = soulHarvestStacks.getOrDefault(killer.m_20148_(), 0);
            // At 5 stacks nothing is added and no message is sent. The kill time below is still
            // refreshed, which keeps full stacks alive.
            if (stacks < 5) {
                soulHarvestStacks.put(killer.m_20148_(), stacks + 1);
                killer.m_213846_(Component.m_237113_("§8Soul Harvest: " + (stacks + 1)).m_130940_(ChatFormatting.DARK_GRAY));
            }
            soulHarvestLastKill.put(killer.m_20148_(), time);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player && !player.m_9236_().f_46443_) {
            long time = player.m_9236_().m_46467_();

            // Soul harvest timer handling
            if (soulHarvestStacks.containsKey(player.m_20148_())) {
                long lastKill = soulHarvestLastKill.getOrDefault(player.m_20148_(), 0L);
                // Stacks vanish once more than 300 ticks pass after the last kill. Example: a kill
                // at time 1000 keeps them through time 1300, and they are removed at 1301. The
                // entry in soulHarvestLastKill is left in place.
                if (time - lastKill > 300) {
                    soulHarvestStacks.remove(player.m_20148_());
                }
            }

            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.DARK_PHOENIX_RING.get())) {
                // Shadow Flame Aura
                if (time % 2400 == 0) {
                    net.minecraft.world.phys.AABB box = player.m_20191_().m_82400_(2.0);
                    player.m_9236_().m_6443_(net.minecraft.world.entity.LivingEntity.class, box, e -> e != player && !(e instanceof Player)).forEach(e -> {
                        e.m_20254_(1);
                        e.m_6469_(player.m_269291_().m_269425_(), 0.5f);
                        if (player.m_9236_() instanceof ServerLevel serverLevel) serverLevel.m_8767_(ParticleTypes.f_123755_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(), 3, 0.2, 0.2, 0.2, 0.02);
                    });
                    player.m_213846_(Component.m_237113_("§8Shadow Flame Aura!").m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
        }

        // Expire Marked targets
        if (event.getEntity().f_19797_ % 20 == 0) {
            long time = event.getEntity().m_9236_().m_46467_();
            markedWraithTargets.entrySet().removeIf(e -> time - e.getValue() > 40);
        }
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickItem event) {
        // Shadow Step needs m_6144_ to hold and the held stack's m_41619_ to be true. Unlike the
        // other handlers, there is no f_46443_ check here.
        if (event.getEntity().m_6144_() && event.getItemStack().m_41619_()) {
            Player player = event.getEntity();
            if (SuperpositionHandler.hasCurio(player, AddedSMPItems.DARK_PHOENIX_RING.get())) {
                long time = player.m_9236_().m_46467_();
                long lastStep = shadowStepCooldown.getOrDefault(player.m_20148_(), 0L);
                if (time - lastStep > 2400) {
                    shadowStepCooldown.put(player.m_20148_(), time);
                    // The destination lies 5 units along the look vector. Example: standing at
                    // (10, 64, 10) and looking along +x gives (15, 64, 10).
                    Vec3 look = player.m_20154_();
                    double x = player.m_20185_() + look.f_82479_ * 5.0;
                    double y = player.m_20186_() + look.f_82480_ * 5.0;
                    double z = player.m_20189_() + look.f_82481_ * 5.0;
                    
                    // The block at the floored destination is tested with m_60795_. If the test
                    // fails, the player is placed one block higher, and that higher position is
                    // not checked.
                    if (player.m_9236_().m_8055_(new net.minecraft.core.BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z))).m_60795_()) {
                        player.m_6021_(x, y, z);
                    } else {
                        player.m_6021_(x, y + 1, z);
                    }

                    // The box is taken after m_6021_, so marks land on non-player entities within
                    // 3 blocks of the bounds at that point. Each mark records the cast time and
                    // gives the +3% hurt bonus until it expires.
                    net.minecraft.world.phys.AABB box = player.m_20191_().m_82400_(3.0);
                    player.m_9236_().m_6443_(net.minecraft.world.entity.LivingEntity.class, box, e -> e != player && !(e instanceof Player)).forEach(e -> {
                        markedWraithTargets.put(e.m_19879_(), time);
                    });

                    player.m_213846_(Component.m_237113_("§5Shadow Step!").m_130940_(ChatFormatting.DARK_PURPLE));
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123755_, 15, 0.1);
                    }
                    if (player.m_9236_() instanceof ServerLevel serverLevel) {
                        ParticleHelper.spawnBurst(serverLevel, player.m_20182_().m_82520_(0, 1, 0), ParticleTypes.f_123755_, 15, 0.1);
                    }
                }
            }
        }
    }
}
