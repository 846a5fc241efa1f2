// Stand-in for the host class net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1): the client-side copy of this machine's player.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }
}
