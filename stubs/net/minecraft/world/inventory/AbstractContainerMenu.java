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
