/*
 * Each server tick for a player, reads the main and off hands and keeps status effects topped up
 * while the Rose of Treachery or Pollen of Deceit is held, plus extra synergy effects when both
 * are held. Each effect is reissued for 200 ticks only when it is missing or its m_19557_() value
 * has dropped below 100. A held weapon therefore refreshes an effect roughly every 100 ticks
 * rather than every tick.
 */
package com.dortaza.addedsmp.handlers.abilities;

import com.dortaza.addedsmp.registry.AddedSMPItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "addedsmp", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeaponHandler {

    // This handler applies weapon passives and the "Both Weapons" synergy.

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity().m_9236_().f_46443_) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack mainHand = player.m_21205_();
        ItemStack offHand = player.m_21206_();
        
        // The scythe counts only in the main hand, while the wand counts in either hand.
        boolean hasScythe = mainHand.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get());
        boolean hasWand = offHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get()) || mainHand.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get());
        // hasBoth can be true only with the scythe in the main hand and the wand in the off hand,
        // since one stack cannot match both items.
        boolean hasBoth = hasScythe && hasWand;

        // Regular weapon passives (Always active while holding)
        if (hasScythe) {
            if (!player.m_21023_(MobEffects.f_19605_) || player.m_21124_(MobEffects.f_19605_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0, false, false, true));
            }
            if (!player.m_21023_(MobEffects.f_19600_) || player.m_21124_(MobEffects.f_19600_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0, false, false, true));
            }
        }
        
        if (hasWand) {
            if (!player.m_21023_(MobEffects.f_19596_) || player.m_21124_(MobEffects.f_19596_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, false, true));
            }
            if (!player.m_21023_(MobEffects.f_19606_) || player.m_21124_(MobEffects.f_19606_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0, false, false, true));
            }
        }

        // Synergy: "Both Weapons" (Rose of Treachery + Pollen of Deceit)
        if (hasBoth) {
            // Here an effect is also reissued when m_19564_() is below 0. These two effects match
            // passives granted above at the same amplifier 0, so they are usually already topped
            // up by the time this branch runs.
            if (!player.m_21023_(MobEffects.f_19600_) || player.m_21124_(MobEffects.f_19600_).m_19564_() < 0 || player.m_21124_(MobEffects.f_19600_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 200, 0, false, false, true));
            }
            if (!player.m_21023_(MobEffects.f_19606_) || player.m_21124_(MobEffects.f_19606_).m_19564_() < 0 || player.m_21124_(MobEffects.f_19606_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 0, false, false, true));
            }
            // These two effects come only from the synergy and stop being refreshed once either
            // weapon leaves its hand.
            if (!player.m_21023_(MobEffects.f_19598_) || player.m_21124_(MobEffects.f_19598_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19598_, 200, 0, false, false, true));
            }
            if (!player.m_21023_(MobEffects.f_19607_) || player.m_21124_(MobEffects.f_19607_).m_19557_() < 100) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 200, 0, false, false, true));
            }
        }
    }
}
