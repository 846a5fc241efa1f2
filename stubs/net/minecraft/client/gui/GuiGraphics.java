// Stand-in for the host class net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1): records what a screen draws and draws nothing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One drawing call: kind is blit, fill, text, item or tooltip; subject the texture, text or stack. */
    public record Draw(String kind, @Nullable Object subject, int x, int y, int u, int v, int width, int height) {}

    private final List<Draw> draws = new ArrayList<>();

    public List<Draw> draws() {
        return draws;
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        draws.add(new Draw("blit", texture, x, y, u, v, width, height));
    }

    public void fill(int x1, int y1, int x2, int y2) {
        draws.add(new Draw("fill", null, x1, y1, 0, 0, x2 - x1, y2 - y1));
    }

    public void drawString(Component text, int x, int y) {
        draws.add(new Draw("text", text.getString(), x, y, 0, 0, 0, 0));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        draws.add(new Draw("item", stack, x, y, 0, 0, 16, 16));
    }

    public void renderTooltip(ItemStack stack, int x, int y) {
        draws.add(new Draw("tooltip", stack, x, y, 0, 0, 0, 0));
    }
}
