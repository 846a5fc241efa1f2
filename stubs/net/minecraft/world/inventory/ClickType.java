// Stand-in for the host enum net.minecraft.world.inventory.ClickType (Minecraft 1.20.1): the kinds of menu click the client sends.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE,
    SWAP,
    THROW
}
