// Stand-in for the host class net.minecraft.world.item.enchantment.Enchantments (Minecraft 1.20.1): vanilla enchantments, registered under minecraft: ids.
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    public static final Enchantment f_44977_ = register("sharpness", 5);
    public static final Enchantment f_44978_ = register("smite", 5);
    public static final Enchantment f_44979_ = register("bane_of_arthropods", 5);
    public static final Enchantment f_44980_ = register("knockback", 2);
    public static final Enchantment f_44981_ = register("fire_aspect", 2);
    public static final Enchantment f_44982_ = register("looting", 3);
    public static final Enchantment f_44983_ = register("sweeping", 3);
    public static final Enchantment f_44986_ = register("unbreaking", 3);
    public static final Enchantment f_44962_ = register("mending", 1);
    public static final Enchantment f_44963_ = register("vanishing_curse", 1);
    public static final Enchantment BLOCK_FORTUNE = register("fortune", 3);

    /** Forces the class (and so the registration above) to load. */
    public static void bootstrap() {}

    /**
     * Only the maximum level is kept here; the game's enchantments also carry rarity, category,
     * slots and compatibility rules.
     */
    private static Enchantment register(String id, int maxLevel) {
        Enchantment enchantment = new Enchantment(maxLevel);
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("minecraft", id), enchantment);
        return enchantment;
    }
}
