package com.dortaza.addedsmp.backpack;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

/** The backpack's 54 slots. They live in the backpack stack's tag and are written back on every change. */
public class BackpackInventoryHandler extends ItemStackHandler {
    private static final String INVENTORY = "Inventory";
    public static final int SIZE = 54;

    private final ItemStack backpack;

    public BackpackInventoryHandler(ItemStack backpack) {
        super(SIZE);
        this.backpack = backpack;
        if (backpack.m_41782_() && backpack.m_41783_().m_128441_(INVENTORY)) {
            this.deserializeNBT(backpack.m_41783_().m_128469_(INVENTORY));
        }
    }

    @Override
    protected void onContentsChanged(int slot) {
        this.backpack.m_41784_().m_128365_(INVENTORY, this.serializeNBT());
    }
}
