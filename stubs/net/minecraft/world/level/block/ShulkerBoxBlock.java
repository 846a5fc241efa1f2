// Stand-in for the host class net.minecraft.world.level.block.ShulkerBoxBlock (Minecraft 1.20.1): the shulker box block type.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public class ShulkerBoxBlock extends Block {
    public ShulkerBoxBlock(ResourceLocation id) {
        super(id, true);
    }
}
