// Stand-in for the host class net.minecraft.world.inventory.MenuType (Minecraft 1.20.1): a kind of menu and the factory of its client side.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Client-side menu, built from empty opening data. */
    public T create(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory, new FriendlyByteBuf());
    }
}
