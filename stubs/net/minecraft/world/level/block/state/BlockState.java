// Stand-in for the host class net.minecraft.world.level.block.state.BlockState (Minecraft 1.20.1): the one state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only a block and a solid flag; the host state also holds property values.
 */
public class BlockState {
    private final Block block;
    private final boolean solid;

    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block == Blocks.AIR;
    }

    public boolean m_60815_() {
        return solid;
    }

    public boolean m_280296_() {
        return solid;
    }

    @Override
    public String toString() {
        return "BlockState{" + block.id() + "}";
    }
}
