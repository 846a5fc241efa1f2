// Stand-in for the host class net.minecraft.client.player.LocalPlayer (Minecraft 1.20.1): the client-side copy of this machine's player.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) { super(level, name, uuid); }

    // Host action: right-click into the air; with an empty main hand posts RightClickEmpty, on the client only.
    public void rightClickAir() {
        if (m_21205_().m_41619_()) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickEmpty(this, InteractionHand.MAIN_HAND));
    }

    // Host action: left-click into the air; with an empty main hand posts LeftClickEmpty, on the client only.
    public void leftClickAir() {
        if (m_21205_().m_41619_()) MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(this));
    }
}
