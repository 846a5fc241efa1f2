// Stand-in for the host class net.minecraft.client.multiplayer.ClientLevel (Minecraft 1.20.1): the client's copy of the level (isClientSide true).
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, 0L, OVERWORLD); }
}
