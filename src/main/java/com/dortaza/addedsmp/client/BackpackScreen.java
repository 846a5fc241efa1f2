package com.dortaza.addedsmp.client;

import com.dortaza.addedsmp.gui.BackpackContainerMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class BackpackScreen extends AbstractContainerScreen<BackpackContainerMenu> {

    private static final ResourceLocation CHEST_GUI_TEXTURE = new ResourceLocation(
            "textures/gui/container/generic_54.png"
    );

    public BackpackScreen(BackpackContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        
        // Increase screen height for larger inventory
        this.f_97727_ = 222; // Standard is 166, increased for 6 rows
        this.f_97731_ = this.f_97727_ - 94; // Adjust inventory label position
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.setShaderTexture(0, CHEST_GUI_TEXTURE);
        
        // Integer division, so when the leftover space is odd, the extra pixel goes to the right
        // or bottom.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        
        // Render container background (top part)
        graphics.m_280218_(CHEST_GUI_TEXTURE, x, y, 0, 0, this.f_97726_, 125);
        // Render player inventory background (bottom part)
        graphics.m_280218_(CHEST_GUI_TEXTURE, x, y + 125, 0, 126, this.f_97726_, 96);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The chat key is checked before the slash key. If chat is bound to slash, it opens chat
        // with empty text.
        if (this.f_96541_ != null) {
            // Switch to the chat screen when the chat key is pressed. The backpack menu is closed
            // first, on both sides, so the server does not keep it open behind the chat.
            if (this.f_96541_.f_91066_.f_92098_.m_90832_(keyCode, scanCode)) {
                if (this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_6915_();
                    this.f_96541_.m_91152_(
                        new ChatScreen("")
                    );
                }
                // Returns true even when there is no player, so the key is consumed either way and
                // never reaches the default handling.
                return true;
            }
            
            // Switch to the command prompt with the / key
            if (keyCode == org.lwjgl.glfw.GLFW.GLFW_KEY_SLASH) {
                if (this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_6915_();
                    this.f_96541_.m_91152_(
                        new ChatScreen("/")
                    );
                }
                return true;
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Ignore typed characters while the chat screen is showing
        if (this.f_96541_ != null && this.f_96541_.f_91080_ instanceof ChatScreen) {
            return false;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public boolean m_6913_() {
        // Pause the game while this screen is open
        return true;
    }
}
