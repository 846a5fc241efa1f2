// Stand-in for the host class net.minecraft.client.resources.model.BakedModel (Minecraft 1.20.1): a baked model, here only its particle sprite.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public interface BakedModel {
    TextureAtlasSprite m_6160_();
}
