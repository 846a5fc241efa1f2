// Stand-in for the host class net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (Minecraft 1.20.1): a menu's screen with image size, labels and slots.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int f_97731_;
    protected int leftPos;
    protected int topPos;
    @Nullable
    protected Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    @Override
    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (f_96543_ - f_97726_) / 2;
        topPos = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Background, then the slots' items (noting the hovered slot), then the two labels. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The real render also draws widgets, the slot highlight and the carried stack, and skips
        // inactive slots; this stub skips none and draws labels without font or colour.
        m_7286_(graphics, partialTick, mouseX, mouseY);
        hoveredSlot = null;
        for (Slot slot : menu.f_38839_) {
            int x = leftPos + slot.f_40220_, y = topPos + slot.f_40221_;
            if (slot.m_6657_()) graphics.renderItem(slot.m_7993_(), x, y);
            if (mouseX >= x - 1 && mouseX < x + 17 && mouseY >= y - 1 && mouseY < y + 17) hoveredSlot = slot;
        }
        graphics.drawString(title, leftPos + titleLabelX, topPos + titleLabelY);
        graphics.drawString(playerInventoryTitle, leftPos + inventoryLabelX, topPos + f_97731_);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The real method also requires an empty carried stack before showing the tooltip.
        if (hoveredSlot != null && hoveredSlot.m_6657_()) graphics.renderTooltip(hoveredSlot.m_7993_(), mouseX, mouseY);
    }
}
