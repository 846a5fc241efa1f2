// Stand-in for the host class net.minecraft.sounds.SoundSource (Minecraft 1.20.1): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    NEUTRAL, PLAYERS
}
