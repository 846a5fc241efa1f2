// Stand-in for the host class net.minecraft.world.level.block.Blocks (Minecraft 1.20.1): the vanilla blocks the mod and the levels use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a few blocks, each made from a name and a solid flag; the host registers far more.
 */
public class Blocks {
    public static final Block AIR = block("air", false);
    public static final Block STONE = block("stone", true);
    public static final Block GRASS_BLOCK = block("grass_block", true);
    public static final Block BEDROCK = block("bedrock", true);
    public static final Block WATER = block("water", false);
    public static final Block LAVA = block("lava", false);
    public static final Block f_50080_ = block("obsidian", true);
    public static final Block f_50126_ = block("ice", true);
    public static final Block f_50354_ = block("packed_ice", true);
    public static final Block f_50568_ = block("blue_ice", true);
    public static final Block SHULKER_BOX = new ShulkerBoxBlock(new ResourceLocation("shulker_box"));

    private static Block block(String name, boolean solid) {
        return new Block(new ResourceLocation(name), solid);
    }
}
