// Stand-in for the host class net.minecraft.network.FriendlyByteBuf (Minecraft 1.20.1): the buffer a packet is encoded into and decoded from; the mod's only packet carries no data.
package net.minecraft.network;

public class FriendlyByteBuf {
}
