package com.dortaza.addedsmp.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkEvent;

import java.util.function.Supplier;

/**
 * Sent by the client on an empty-hand click into the air, which the server never hears of; the
 * server posts the same interaction for the sender, so the ring handlers run there.
 */
public class PacketEmptyClick {
    private final boolean leftClick;

    public PacketEmptyClick(boolean leftClick) {
        this.leftClick = leftClick;
    }

    public static void encode(PacketEmptyClick packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.leftClick);
    }

    public static PacketEmptyClick decode(FriendlyByteBuf buf) {
        return new PacketEmptyClick(buf.readBoolean());
    }

    public static void handle(PacketEmptyClick packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            if (player != null) {
                MinecraftForge.EVENT_BUS.post(packet.leftClick ? new PlayerInteractEvent.LeftClickEmpty(player)
                        : new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
            }
        });
        context.get().setPacketHandled(true);
    }
}
