// Stand-in for the host class net.minecraft.client.renderer.GameRenderer (Minecraft 1.20.1): hands out the stock shaders.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }
}
