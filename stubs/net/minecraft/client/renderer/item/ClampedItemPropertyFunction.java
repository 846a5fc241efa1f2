// Stand-in for the host class net.minecraft.client.renderer.item.ClampedItemPropertyFunction (Minecraft 1.20.1): an item model property, clamped to 0..1.
package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

@FunctionalInterface
public interface ClampedItemPropertyFunction {
    float unclampedCall(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);

    default float call(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        return Math.max(0.0F, Math.min(1.0F, unclampedCall(stack, level, entity, seed)));
    }
}
