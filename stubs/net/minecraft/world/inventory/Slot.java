// Stand-in for the host class net.minecraft.world.inventory.Slot (Minecraft 1.20.1): one container slot placed in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final Container container;
    private final int containerSlot;
    public int f_40219_; // index in the menu, set by addSlot
    public final int f_40220_, f_40221_;

    public Slot(Container container, int index, int x, int y) {
        this.container = container;
        this.containerSlot = index;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public ItemStack m_7993_() { return container.m_8020_(containerSlot); }

    public void m_5852_(ItemStack stack) {
        container.m_6836_(containerSlot, stack);
        m_6654_();
    }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_6654_() { container.m_6596_(); }

    public boolean mayPlace(ItemStack stack) { return true; }

    public int getMaxStackSize(ItemStack stack) { return Math.min(64, stack.getMaxStackSize()); }
}
