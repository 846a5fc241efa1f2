// Stand-in for the host class net.minecraft.client.renderer.item.ItemProperties (Minecraft 1.20.1): keeps item model properties and evaluates them.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ClampedItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new HashMap<>()).put(name, function);
    }

    /** Host call: the property's value for the stack as a model would read it; 0 when the item has none. */
    public static float evaluate(ItemStack stack, ResourceLocation name, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        ClampedItemPropertyFunction function = PROPERTIES.getOrDefault(stack.m_41720_(), Map.of()).get(name);
        return function == null ? 0.0F : function.call(stack, level, entity, seed);
    }
}
