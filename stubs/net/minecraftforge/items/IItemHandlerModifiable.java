// Stand-in for the host class net.minecraftforge.items.IItemHandlerModifiable (Forge 47): item storage whose slots can be replaced.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandlerModifiable extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
