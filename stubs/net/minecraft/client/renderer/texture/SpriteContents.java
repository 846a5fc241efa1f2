// Stand-in for the host class net.minecraft.client.renderer.texture.SpriteContents (Minecraft 1.20.1): a sprite's texture id.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class SpriteContents {
    private final ResourceLocation name;

    public SpriteContents(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation m_246162_() {
        return name;
    }
}
