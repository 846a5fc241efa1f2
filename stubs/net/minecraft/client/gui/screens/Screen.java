// Stand-in for the host class net.minecraft.client.gui.screens.Screen (Minecraft 1.20.1): a screen with its size, title and key handling.
package net.minecraft.client.gui.screens;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static boolean shiftDown;

    protected final Component title;
    @Nullable
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Minecraft.m_91152_ when the screen opens. */
    public final void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96543_ = width;
        f_96544_ = height;
        init();
    }

    protected void init() {
    }

    public static boolean m_96638_() {
        return shiftDown;
    }

    /** Host action: hold or release shift. */
    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public void m_280273_(GuiGraphics graphics) {
        graphics.fill(0, 0, f_96543_, f_96544_);
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** Escape closes the screen when it should close on Escape (m_6913_); other keys are not handled here. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_() && f_96541_ != null) {
            f_96541_.m_91152_(null);
            return true;
        }
        return false;
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }

    public boolean m_6913_() {
        return true;
    }
}
