/*
 * Gives an item model property whose value is the bloodlust cooldown progress. This is reported
 * only for the local player, only while they hold the item in either hand, and only while they are
 * dual wielding. Every other case yields 0.
 */
package com.dortaza.addedsmp.client;

import com.dortaza.addedsmp.animation.DualWieldAnimationHandler;
import com.dortaza.addedsmp.handlers.BloodlustHandler;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BloodlustCooldownProperty {
    public static float getCooldown(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // Only report cooldown if the entity is the local player holding this item while dual wielding
        if (entity instanceof LocalPlayer player) {
            // True when the stack in either hand is the same item as the stack being rendered. The
            // same model therefore shows cooldown from whichever hand holds it.
            boolean isHeld = player.m_21205_().m_150930_(stack.m_41720_()) || player.m_21206_().m_150930_(stack.m_41720_());
            if (!isHeld || (player.m_21205_().m_41720_() != stack.m_41720_() && player.m_21206_().m_41720_() != stack.m_41720_())) {
                return 0.0F;
            }
            // The value comes straight from BloodlustHandler, and the item model's overrides are
            // chosen from it.
            if (DualWieldAnimationHandler.isDualWieldingSet(player)) {
                return BloodlustHandler.getCooldownProgress(player);
            }
        }
        return 0.0F;
    }
}
