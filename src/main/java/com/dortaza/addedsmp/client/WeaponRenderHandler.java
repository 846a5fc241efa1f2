package com.dortaza.addedsmp.client;

import com.dortaza.addedsmp.animation.DualWieldAnimationHandler;
import com.dortaza.addedsmp.registry.AddedSMPItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side weapon rendering handler.
 * Adjusts first-person hand rendering for dual-wielded weapons.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class WeaponRenderHandler {

    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onRenderHand(RenderHandEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // If weapon items are not registered yet, skip logic
        if (!AddedSMPItems.ROSE_OF_TREACHERY.isPresent() || !AddedSMPItems.POLLEN_OF_DECEIT.isPresent()) return;

        var mainHandItem = player.m_21205_();
        var offHandItem = player.m_21206_();
        var poseStack = event.getPoseStack();

        // Check if player is dual wielding
        boolean isDualWielding = DualWieldAnimationHandler.isDualWieldingSet(player);

        // --- Rose of Treachery (Right Hand) ---
        if (mainHandItem.m_150930_(AddedSMPItems.ROSE_OF_TREACHERY.get()) &&
            event.getHand() == InteractionHand.MAIN_HAND) {
            
            // The dual-wield values are larger than the single-wield ones, for example 2.5 against
            // 2.2 here.
            if (isDualWielding) {
                // Scale up significantly for dual wield
                poseStack.m_85841_(2.5F, 2.5F, 2.5F);
                poseStack.m_85837_(-0.15, 0.15, 0.0);
            } else {
                // Single wield fallback
                poseStack.m_85841_(2.2F, 2.2F, 2.2F);
                poseStack.m_85837_(-0.12, 0.12, 0.0);
            }
        }

        // --- Pollen of Deceit (Left Hand) ---
        if (offHandItem.m_150930_(AddedSMPItems.POLLEN_OF_DECEIT.get()) &&
            event.getHand() == InteractionHand.OFF_HAND) {
            
            if (isDualWielding) {
                // Scale up significantly for dual wield
                poseStack.m_85841_(2.0F, 2.0F, 2.0F);
                poseStack.m_85837_(0.15, 0.1, 0.0);
            } else {
                // Single wield fallback
                poseStack.m_85841_(1.8F, 1.8F, 1.8F);
                poseStack.m_85837_(0.12, 0.08, 0.0);
            }
        }
    }
}
