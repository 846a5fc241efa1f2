// Stand-in for the host class net.minecraft.world.item.enchantment.EnchantmentHelper (Minecraft 1.20.1): reads the enchantments stored on a stack or book.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** "Enchantments" (or "StoredEnchantments" on an enchanted book), unknown ids skipped. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        Map<Enchantment, Integer> map = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return map;
        ListTag list = tag.m_128437_(stack.m_150930_(Items.ENCHANTED_BOOK) ? "StoredEnchantments" : "Enchantments", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            Enchantment enchantment = id == null ? null : ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (enchantment != null) map.put(enchantment, entry.m_128451_("lvl"));
        }
        return map;
    }
}
