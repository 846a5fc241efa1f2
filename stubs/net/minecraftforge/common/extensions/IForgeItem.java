// Stand-in for the host class net.minecraftforge.common.extensions.IForgeItem (Forge 47): stack-aware item hooks Forge adds to Item.
package net.minecraftforge.common.extensions;

import com.google.common.collect.Multimap;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Only three of Forge's many hooks, each defaulting to the item's own value.
 */
public interface IForgeItem {
    private Item self() { return (Item) this; }

    default int getMaxDamage(ItemStack stack) { return self().getDefaultMaxDamage(); }

    default boolean isBookEnchantable(ItemStack stack, ItemStack book) { return true; }

    default Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) { return self().m_7167_(slot); }
}
