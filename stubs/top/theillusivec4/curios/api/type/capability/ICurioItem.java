// Stand-in for the host class top.theillusivec4.curios.api.type.capability.ICurioItem (Curios 5): curio behaviour of an item, with the host's defaults.
package top.theillusivec4.curios.api.type.capability;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import top.theillusivec4.curios.api.SlotContext;

public interface ICurioItem {
    default void curioTick(SlotContext slotContext, ItemStack stack) {}

    default void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {}

    default boolean canEquip(SlotContext slotContext, ItemStack stack) { return true; }

    default boolean canUnequip(SlotContext slotContext, ItemStack stack) { return true; }

    // Asked by CuriosHooks.equipFromUse when a player uses the item.
    default boolean canEquipFromUse(SlotContext slotContext, ItemStack stack) { return false; }

    /**
     * Here the default gives no sound, whereas Curios' default gives the generic armor-equip sound
     * at volume and pitch 1.
     */
    @Nullable
    default ICurio.SoundInfo getEquipSound(SlotContext slotContext, ItemStack stack) { return null; }

    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext slotContext, UUID uuid, ItemStack stack) {
        return HashMultimap.create();
    }

    default ICurio.DropRule getDropRule(SlotContext slotContext, DamageSource source, int lootingLevel, boolean recentlyHit, ItemStack stack) {
        return ICurio.DropRule.DEFAULT;
    }

    default int getFortuneLevel(SlotContext slotContext, LootContext lootContext, ItemStack stack) {
        return enchantmentLevel(stack, "minecraft:fortune");
    }

    default int getLootingLevel(SlotContext slotContext, DamageSource source, LivingEntity target, int baseLooting, ItemStack stack) {
        return enchantmentLevel(stack, "minecraft:looting");
    }

    private static int enchantmentLevel(ItemStack stack, String id) {
        for (Map.Entry<Enchantment, Integer> e : EnchantmentHelper.m_44831_(stack).entrySet())
            if (id.equals(String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e.getKey())))) return e.getValue();
        return 0;
    }
}
