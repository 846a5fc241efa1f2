// Stand-in for the host class com.mojang.blaze3d.systems.RenderSystem (Minecraft 1.20.1): keeps the render state set, draws nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    @Nullable
    private static ShaderInstance shader;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // The real method stores the bound texture's GL id and ignores units outside 0 to 11; this
        // stub keeps the location and throws for such units.
        SHADER_TEXTURES[unit] = texture;
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    @Nullable
    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }
}
