// Stand-in for the host class net.minecraft.world.level.levelgen.Heightmap (Minecraft 1.20.1): only its heightmap kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING
    }
}
