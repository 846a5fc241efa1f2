// Stand-in for the host class net.minecraft.client.player.AbstractClientPlayer (Minecraft 1.20.1): a player living in a ClientLevel.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }
}
