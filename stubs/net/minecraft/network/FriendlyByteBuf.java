// Stand-in for the host class net.minecraft.network.FriendlyByteBuf (Minecraft 1.20.1): the buffer a packet is encoded into and decoded from.
package net.minecraft.network;

import java.util.ArrayDeque;

public class FriendlyByteBuf {
    private final ArrayDeque<Byte> bytes = new ArrayDeque<>();

    public FriendlyByteBuf writeBoolean(boolean value) {
        bytes.add((byte) (value ? 1 : 0));
        return this;
    }

    public boolean readBoolean() {
        return bytes.remove() != 0;
    }
}
