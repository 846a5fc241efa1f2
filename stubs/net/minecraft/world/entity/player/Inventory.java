// Stand-in for the host class net.minecraft.world.entity.player.Inventory (Minecraft 1.20.1): a player's 36 main slots, 4 armor slots and offhand as one 41-slot container.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.withSize(1, ItemStack.f_41583_);
    public int f_35977_;
    private final Player player;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) {
        this.player = player;
    }

    public Player player() { return player; }

    /** The selected hotbar stack (slots 0-8). */
    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    public int m_6643_() { return 41; }

    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot >= 0 && slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /** Tops up matching stacks (selected slot, then offhand, then the rest), then fills empty main slots. The stack shrinks by what was taken; true when all of it fit. */
    public boolean m_36054_(ItemStack stack) {
        // Vanilla also empties the stack and reports success for a creative-mode player when
        // nothing fits; this stub ignores game mode.
        if (stack.m_41619_()) return false;
        ItemStack offhand = f_35976_.get(0);
        for (ItemStack there : List.of(m_36056_(), offhand)) merge(there, stack);
        for (ItemStack there : f_35974_) merge(there, stack);
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (!f_35974_.get(i).m_41619_()) continue;
            int put = Math.min(stack.m_41613_(), stack.getMaxStackSize());
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(put);
            f_35974_.set(i, placed);
            stack.m_41774_(put);
        }
        return stack.m_41619_();
    }

    private static void merge(ItemStack there, ItemStack stack) {
        if (stack.m_41619_() || there.m_41619_() || !ItemStack.m_41656_(there, stack)) return;
        int add = Math.min(stack.m_41613_(), Math.min(64, there.getMaxStackSize()) - there.m_41613_());
        if (add <= 0) return;
        there.m_41764_(there.m_41613_() + add);
        stack.m_41774_(add);
    }
}
