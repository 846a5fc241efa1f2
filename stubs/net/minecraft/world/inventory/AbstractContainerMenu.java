// Stand-in for the host class net.minecraft.world.inventory.AbstractContainerMenu (Minecraft 1.20.1): an open menu's slots, the carried stack and slot clicks.
package net.minecraft.world.inventory;

import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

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

    // Menu closed: what the player still carries goes back into the inventory, dropped where it does not fit.
    public void m_6877_(Player player) {
        if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) player.m_19983_(carried);
        carried = ItemStack.f_41583_;
    }

    public ItemStack getCarried() { return carried; }

    /**
     * A click on a slot, as the client sends it: PICKUP (a left click picks up, places, or swaps with the
     * carried stack), QUICK_MOVE (shift-click), SWAP (button is a hotbar slot, 0 to 8), THROW (button 0
     * drops one, 1 the whole stack). Every change is set on the slot, so item-handler slots save it.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = f_38839_.get(slotId);
        ItemStack there = slot.m_7993_();
        switch (clickType) {
            case PICKUP -> {
                if (carried.m_41619_()) {
                    if (there.m_41619_()) return;
                    slot.m_5852_(ItemStack.f_41583_);
                    carried = there;
                } else if (!slot.mayPlace(carried)) {
                    return;
                } else if (there.m_41619_() || ItemStack.m_41656_(there, carried)) {
                    int put = Math.min(carried.m_41613_(), slot.getMaxStackSize(carried) - there.m_41613_());
                    ItemStack placed = carried.m_41777_();
                    placed.m_41764_(there.m_41613_() + put);
                    carried.m_41774_(put);
                    slot.m_5852_(placed);
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    slot.m_5852_(carried);
                    carried = there;
                }
            }
            // quickMoveStack again while it moves the same item and some is left
            case QUICK_MOVE -> {
                for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && slot.m_6657_()
                        && ItemStack.m_41656_(slot.m_7993_(), moved); moved = m_7648_(player, slotId)) {}
            }
            case SWAP -> {
                ItemStack hotbar = player.m_150109_().m_8020_(button);
                if (!hotbar.m_41619_() && !slot.mayPlace(hotbar)) return;
                player.m_150109_().m_6836_(button, there);
                slot.m_5852_(hotbar);
            }
            case THROW -> {
                if (!carried.m_41619_() || there.m_41619_()) return;
                ItemStack thrown = there.m_41777_();
                thrown.m_41764_(button == 0 ? 1 : there.m_41613_());
                there.m_41774_(thrown.m_41613_());
                slot.m_5852_(there.m_41619_() ? ItemStack.f_41583_ : there);
                player.m_19983_(thrown);
            }
        }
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
