// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1): an open menu's slots and shift-click moving.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6877_(Player player) {}

    // Host action: click a slot while carrying a stack; an empty slot that may take it takes what fits. Returns what stays carried.
    public ItemStack clickSlot(int index, ItemStack carried) {
        Slot slot = f_38839_.get(index);
        if (carried.m_41619_() || slot.m_6657_() || !slot.mayPlace(carried)) return carried;
        ItemStack placed = carried.m_41777_();
        placed.m_41764_(Math.min(carried.m_41613_(), slot.getMaxStackSize(carried)));
        carried.m_41774_(placed.m_41613_());
        slot.m_5852_(placed);
        return carried;
    }

    // Host action: shift-click a slot (quickMoveStack again while it moves the same item and some is left).
    public void shiftClickSlot(Player player, int index) {
        Slot slot = f_38839_.get(index);
        for (ItemStack moved = m_7648_(player, index); !moved.m_41619_() && slot.m_6657_()
                && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, index)) {}
    }

    /** Merges into matching stacks, then empty slots, of [start, end); true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (pass == 0 && !there.m_41619_() && ItemStack.m_41656_(stack, there)) {
                    int add = Math.min(stack.m_41613_(), slot.getMaxStackSize(there) - there.m_41613_());
                    if (add > 0) {
                        there.m_41764_(there.m_41613_() + add);
                        stack.m_41774_(add);
                        slot.m_5852_(there); // set again so item-handler slots save the grown stack
                        moved = true;
                    }
                } else if (pass == 1 && there.m_41619_() && slot.mayPlace(stack)) {
                    int put = Math.min(stack.m_41613_(), slot.getMaxStackSize(stack));
                    ItemStack placed = stack.m_41777_();
                    placed.m_41764_(put);
                    stack.m_41774_(put);
                    slot.m_5852_(placed);
                    moved = true;
                }
            }
        }
        return moved;
    }
}
