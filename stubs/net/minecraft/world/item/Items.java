// Stand-in for the host class net.minecraft.world.item.Items (Minecraft 1.20.1): the vanilla items the mod, its recipes and its tests name, registered under minecraft: ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item f_42741_ = register("elytra", new ElytraItem(new Item.Properties().durability(432).m_41497_(Rarity.UNCOMMON)));
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(Blocks.SHULKER_BOX, new Item.Properties().m_41487_(1)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item GOLDEN_SWORD = register("golden_sword", new SwordItem(Tiers.GOLD, 3, -2.4F, new Item.Properties()));
    public static final Item ROSE_BUSH = register("rose_bush", new Item(new Item.Properties()));
    public static final Item SPORE_BLOSSOM = register("spore_blossom", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)));

    /** Forces the class (and so the registration above) to load. */
    public static void bootstrap() {}

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", id), item);
        return item;
    }
}
