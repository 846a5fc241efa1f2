// Stand-in for the host class net.minecraft.world.level.block.Block (Minecraft 1.20.1): a block type with one shared state.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final ResourceLocation id;
    private final BlockState defaultState;

    public Block(ResourceLocation id, boolean solid) {
        this.id = id;
        this.defaultState = new BlockState(this, solid);
    }

    public ResourceLocation id() {
        return id;
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
