// Stand-in for the host class net.minecraft.world.level.chunk.LevelChunk (Minecraft 1.20.1): a loaded chunk, known by its position.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk {
    private final ChunkPos pos;

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

}
