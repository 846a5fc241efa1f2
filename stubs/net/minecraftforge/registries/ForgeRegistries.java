// Stand-in for the host class net.minecraftforge.registries.ForgeRegistries (Forge 47): the item, enchantment, menu-type and entity-type registries, vanilla entries included.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>(null);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(null);
    /** Vanilla types register themselves under minecraft: ids as EntityType loads. */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(null);

    static {
        Items.bootstrap();
        Enchantments.bootstrap();
    }
}
