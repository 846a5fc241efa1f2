/*
 * Carries no payload: encode writes nothing and decode builds a fresh instance. The server thread
 * checks that a backpack is worn before it opens the menu through Provider with worn set to true.
 */
package com.dortaza.addedsmp.network;

import com.dortaza.addedsmp.gui.BackpackContainerMenu;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import java.util.function.Supplier;

/** Sent by the client when the backpack key is pressed; the server opens the worn backpack. */
public class PacketOpenBackpack {

    public PacketOpenBackpack() {
    }

    public static void encode(PacketOpenBackpack packet, FriendlyByteBuf buf) {
    }

    public static PacketOpenBackpack decode(FriendlyByteBuf buf) {
        return new PacketOpenBackpack();
    }

    public static void handle(PacketOpenBackpack packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // The work is queued onto the server thread, and the sender is null if the packet did
            // not come from a player. Checking for a worn backpack first skips opening a menu when
            // nothing is on the back.
            if (player != null && !BackpackContainerMenu.findBackpack(player, true).m_41619_()) {
                player.m_5893_(new BackpackContainerMenu.Provider(true));
            }
        });
        context.get().setPacketHandled(true);
    }
}
