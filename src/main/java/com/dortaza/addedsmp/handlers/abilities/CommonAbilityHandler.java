/*
 * Tracks per-player combat end times for the Fatebreaker and Fatekeeper rings and tests whether a
 * player wears any of ten power rings. On each living tick, a wearer has m_20095_ called when
 * m_6060_() is true and m_20077_() is false. Each set method stores an end time, and the matching
 * is method reports combat while the given time is at or before that end. Both maps are cleared on
 * logout.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.handlers.SuperpositionHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class CommonAbilityHandler {
    /**
     * Values are end times written by the set methods, not start times.
     */
    private static final Map<UUID, Long> fatebreakerCombatUntil = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> fatekeeperCombatUntil = new ConcurrentHashMap<>();
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only ServerPlayer instances are cleared here, so combat state does not outlive their
        // session.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID uuid = player.m_20148_();
            fatebreakerCombatUntil.remove(uuid);
            fatekeeperCombatUntil.remove(uuid);
        }
    }

    public static boolean isFatebreakerInCombat(UUID playerUUID, long currentTime) {
        Long time = fatebreakerCombatUntil.get(playerUUID);
        // The check is inclusive: with an end of 500, time 500 is still combat and 501 is not. No
        // entry means not in combat.
        return time != null && currentTime <= time;
    }

    public static void setFatebreakerCombat(UUID playerUUID, long untilTime) {
        // This overwrites any earlier end time, even a later one, so a shorter window can cut an
        // active one short.
        fatebreakerCombatUntil.put(playerUUID, untilTime);
    }

    public static boolean isFatekeeperInCombat(UUID playerUUID, long currentTime) {
        Long time = fatekeeperCombatUntil.get(playerUUID);
        // Same inclusive check as the Fatebreaker map, with a missing entry giving false.
        return time != null && currentTime <= time;
    }

    public static void setFatekeeperCombat(UUID playerUUID, long untilTime) {
        // This overwrites any earlier Fatekeeper end time in the same way.
        fatekeeperCombatUntil.put(playerUUID, untilTime);
    }

    public static boolean hasAnyPowerRing(Player player) {
        // The checks stop at the first ring found, so in the worst case a tick makes ten hasCurio
        // calls.
        return SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_SWORD_GOD.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CHOSEN.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.FATEBREAKER_RING.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_LUNAR_SUCCESSION.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_IDOL.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_EMBER_KITSUNE.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_ARCTIC_SEAL.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.DARK_PHOENIX_RING.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_CURSED_MONARCH.get()) ||
               SuperpositionHandler.hasCurio(player, AddedSMPItems.RING_OF_THE_FATEKEEPER.get());
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Player player) {
            // This ring test runs on every living tick of every player whose level has f_46443_
            // false.
            if (!player.m_9236_().f_46443_ && hasAnyPowerRing(player)) {
                // Power rings put out fire, except while standing in lava
                if (player.m_6060_() && !player.m_20077_()) {
                    player.m_20095_();
                }
            }
        }
    }
}
