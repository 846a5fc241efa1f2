// Stand-in for the host class net.minecraft.client.renderer.texture.TextureAtlasSprite (Minecraft 1.20.1): an atlas sprite holding its contents.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents m_245424_() {
        return contents;
    }
}
