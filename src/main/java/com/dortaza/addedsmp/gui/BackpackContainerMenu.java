package com.dortaza.addedsmp.gui;

import com.dortaza.addedsmp.backpack.BackpackWrapper;
import com.dortaza.addedsmp.registry.AddedSMPItems;
import com.dortaza.addedsmp.registry.AddedSMPMenus;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * The backpack's menu: 6 rows of 9 backpack slots, then the player's inventory and hotbar, laid
 * out for the 6-row chest texture that BackpackScreen draws.
 */
public class BackpackContainerMenu extends AbstractContainerMenu {
    private static final int ROWS = 6;
    private static final int BACKPACK_SLOTS = ROWS * 9;

    private final ItemStack backpack;
    private final boolean worn;

    /** Client side: the slots are filled by the server, so a plain 54-slot handler stands behind them. */
    public BackpackContainerMenu(int id, Inventory playerInventory) {
        this(id, playerInventory, new ItemStackHandler(BACKPACK_SLOTS), ItemStack.f_41583_, false);
    }

    public BackpackContainerMenu(int id, Inventory playerInventory, IItemHandler handler, ItemStack backpack, boolean worn) {
        super(AddedSMPMenus.BACKPACK_MENU.get(), id);
        this.backpack = backpack;
        this.worn = worn;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new SlotItemHandler(handler, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        int inventoryY = 18 + ROWS * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, inventoryY + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, inventoryY + 58));
        }
    }

    /** Moves a stack from the backpack to the player's inventory, or the other way. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        boolean moved = index < BACKPACK_SLOTS
                ? this.m_38903_(stack, BACKPACK_SLOTS, this.f_38839_.size(), true)
                : this.m_38903_(stack, 0, BACKPACK_SLOTS, false);
        if (!moved) {
            return ItemStack.f_41583_;
        }
        // Set again so the backpack handler writes the changed stack back into the backpack.
        slot.m_5852_(stack.m_41619_() ? ItemStack.f_41583_ : stack);
        return original;
    }

    /** The held backpack this menu is open over stays in its slot: no click on it, and no hotbar swap of it. */
    @Override
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (!this.backpack.m_41619_() && (this.f_38839_.get(slotId).m_7993_() == this.backpack
                || clickType == ClickType.SWAP && player.m_150109_().m_8020_(button) == this.backpack)) {
            return;
        }
        super.m_150399_(slotId, button, clickType, player);
    }

    /** Valid while the player still holds (or wears) the backpack this menu was opened for. */
    @Override
    public boolean m_6875_(Player player) {
        if (this.backpack.m_41619_()) {
            return true;
        }
        ItemStack current = findBackpack(player, this.worn);
        return !current.m_41619_() && new BackpackWrapper(current).getOrCreateContentsUuid()
                .equals(new BackpackWrapper(this.backpack).getOrCreateContentsUuid());
    }

    public static boolean isBackpack(ItemStack stack) {
        return stack.m_150930_(AddedSMPItems.BACKPACK.get()) || stack.m_150930_(AddedSMPItems.VOID_BACKPACK.get());
    }

    /** The backpack worn in the Curios "back" slot, or else the one in the player's hand. */
    public static ItemStack findBackpack(Player player, boolean worn) {
        if (worn) {
            // A backpack can only be equipped in the "back" slot (Backpack.canEquip).
            return CuriosApi.getCuriosInventory(player).resolve()
                    .flatMap(handler -> handler.findFirstCurio(BackpackContainerMenu::isBackpack))
                    .map(SlotResult::stack).orElse(ItemStack.f_41583_);
        }
        // Backpack.use binds the used stack before opening, so the player owns it; a held backpack of
        // another player (e.g. in the main hand while the own one is used from the offhand) is skipped.
        for (ItemStack held : new ItemStack[]{player.m_21205_(), player.m_21206_()}) {
            if (isBackpack(held) && held.m_41782_() && held.m_41783_().m_128403_("BackpackOwner")
                    && held.m_41783_().m_128342_("BackpackOwner").equals(player.m_20148_())) {
                return held;
            }
        }
        return ItemStack.f_41583_;
    }

    /** Opens the menu over the backpack in the hand (false) or the one worn on the back (true). */
    public static class Provider implements MenuProvider {
        private final boolean worn;

        public Provider(boolean worn) {
            this.worn = worn;
        }

        @Override
        public Component m_5446_() {
            return Component.m_237115_("container.addedsmp.backpack");
        }

        @Override
        public AbstractContainerMenu m_7208_(int id, Inventory playerInventory, Player player) {
            ItemStack backpack = findBackpack(player, this.worn);
            if (backpack.m_41619_()) {
                return null;
            }
            return new BackpackContainerMenu(id, playerInventory, new BackpackWrapper(backpack).getInventoryHandler(), backpack, this.worn);
        }
    }
}
