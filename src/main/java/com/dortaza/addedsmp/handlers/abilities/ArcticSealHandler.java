/*
 * Implements the Ring of the Arctic Seal curio's abilities as five event listeners, each gated on
 * server-side checks and SuperpositionHandler.hasCurio. Abilities share one cooldown scheme: a
 * per-UUID map holds the game time of the last trigger. A trigger is allowed when the current time
 * minus that value exceeds the limit, and an absent entry counts as 0. Water state is tracked per
 * tick to detect entering water. Logging out drops every per-player entry.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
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
public class ArcticSealHandler {
    /**
     * Values are level game times (m_46467_) of the last activation, keyed by player UUID;
     * ConcurrentHashMap allows access from any thread.
     */
    private static final Map<UUID, Long> iceSlideCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> frostBarrierCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> arcticBlastCooldown = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> tidesEmbraceCooldown = new ConcurrentHashMap<>();
    /**
     * Water state seen on the previous tick for each wearer, used to detect the moment the wearer
     * enters water.
     */
    private static final Map<UUID, Boolean> wasInWater = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Clearing all five maps keeps them from growing with departed players. A side effect is
        // that every cooldown resets when a player rejoins.
        UUID uuid = event.getEntity().m_20148_();
        iceSlideCooldown.remove(uuid);
        frostBarrierCooldown.remove(uuid);
        arcticBlastCooldown.remove(uuid);
        tidesEmbraceCooldown.remove(uuid);
        wasInWater.remove(uuid);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) return;

        long time = player.m_9236_().m_46467_();

        // Every 200 ticks: effect on nearby non-player mobs and on the wearer
        if (player.f_19797_ % 200 == 0) {
            // The wearer's bounding box is grown by 8 blocks in each direction. The filter
            // excludes all players, so only non-player living entities get the 60-tick effect at
            // amplifier 0. The wearer gets a different 60-tick effect at amplifier 1.
            AABB box = player.m_20191_().m_82400_(8.0);
            player.m_9236_().m_6443_(LivingEntity.class, box,
                    e -> e != player && !(e instanceof Player)).forEach(e ->
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 0)));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, 1));
        }

        // Tide's Embrace
        boolean currentWater = player.m_20069_();
        // Heals only on the tick water state flips from false to true, so staying in water does
        // not retrigger it. The 2400-tick cooldown also caps how often repeated dives can heal.
        boolean lastWater = wasInWater.getOrDefault(player.m_20148_(), false);
        if (currentWater && !lastWater) {
            long last = tidesEmbraceCooldown.getOrDefault(player.m_20148_(), 0L);
            // Because the default is 0, the first heal only becomes possible once level time
            // passes 2400.
            if (time - last > 2400) { // 2 minutes
                tidesEmbraceCooldown.put(player.m_20148_(), time);
                player.m_5634_(1.0f); // half heart
                player.m_213846_(Component.m_237113_("§bTide's Embrace heals you.").m_130940_(ChatFormatting.AQUA));
            }
        }
        // Written every tick, whether or not the heal fired, so the next tick compares against
        // fresh state.
        wasInWater.put(player.m_20148_(), currentWater);
    }

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.RightClickItem event) {
        // Only when sneaking with an empty stack
        if (!event.getEntity().m_6144_() || !event.getItemStack().m_41619_()) return;

        Player player = event.getEntity();
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) return;

        // In water, or standing on one of the listed blocks
        boolean validSurface = player.m_20069_() ||
                player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50126_) ||
                player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50354_) ||
                player.m_9236_().m_8055_(player.m_20183_().m_7495_()).m_60713_(Blocks.f_50568_);

        // Ice Slide requires sneaking with an empty stack and the curio. The wearer must also be
        // in water or standing on one of three listed blocks, checked at the block below the feet.
        if (!validSurface) return;

        long time = player.m_9236_().m_46467_();
        long lastUse = iceSlideCooldown.getOrDefault(player.m_20148_(), 0L);
        // 160 ticks; the timestamp is stored before the launch, so repeated clicks within 8
        // seconds do nothing.
        if (time - lastUse > 160) { // 8 seconds
            iceSlideCooldown.put(player.m_20148_(), time);

            // Launch the player along the look direction
            Vec3 look = player.m_20154_();
            // Replaces the current motion with the look vector scaled by 3 rather than adding to
            // it.
            player.m_20256_(look.m_82490_(3.0D));
            player.f_19864_ = true;

            player.m_213846_(Component.m_237113_("§bIce Slide!").m_130940_(ChatFormatting.AQUA));
        }
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) return;

        float maxHealth = player.m_21233_();
        // Only hits above 15% of max health trigger. Example: with 20 max health, damage must
        // exceed 3.0, and a 10-damage hit is cut to 7.0.
        if (event.getAmount() > maxHealth * 0.15f) {
            long time = player.m_9236_().m_46467_();
            long lastUse = frostBarrierCooldown.getOrDefault(player.m_20148_(), 0L);
            // 400-tick cooldown. A qualifying hit inside the window takes full damage and grants
            // no effect.
            if (time - lastUse > 400) { // 20 seconds
                frostBarrierCooldown.put(player.m_20148_(), time);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 100, 0));
                event.setAmount(event.getAmount() * 0.7f);
                player.m_213846_(Component.m_237113_("§bFrost Barrier Activated!").m_130940_(ChatFormatting.BLUE));
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (player.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) return;

        long time = player.m_9236_().m_46467_();

        // Arctic Blast
        if (player.m_36403_(0.0f) > 0.9f) { // attack nearly fully charged
            // The timestamp is recorded before the target check, so a charged hit on a non-living
            // entity still spends the 240-tick cooldown.
            long lastUse = arcticBlastCooldown.getOrDefault(player.m_20148_(), 0L);
            if (time - lastUse > 240) { // 12 seconds
                arcticBlastCooldown.put(player.m_20148_(), time);
                if (event.getTarget() instanceof LivingEntity target) {
                    // The struck target gets m_146917_(300), and so does every living entity
                    // within 3 blocks of its box, except the attacker and the target itself. Other
                    // players are included.
                    target.m_146917_(300);
                    AABB box = target.m_20191_().m_82400_(3.0);
                    player.m_9236_().m_6443_(LivingEntity.class, box,
                            e -> e != player && e != target).forEach(e -> e.m_146917_(300));
                    player.m_213846_(Component.m_237113_("§bArctic Blast!").m_130940_(ChatFormatting.DARK_AQUA));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Fires only when the killing damage source's m_7639_ is a player wearing the ring.
        if (!(event.getSource().m_7639_() instanceof Player killer) || killer.m_9236_().f_46443_) return;
        if (!SuperpositionHandler.hasCurio(killer, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get())) return;

        // The 40-tick effect is granted only if the killer is in water at the moment of the kill.
        if (killer.m_20069_()) {
            killer.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 40, 0));
        }
    }
}
