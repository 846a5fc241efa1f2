// Stand-in for the host class net.minecraft.world.InteractionResult (Minecraft 1.20.1): outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL
}
