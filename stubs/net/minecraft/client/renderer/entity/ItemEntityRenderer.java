// Stand-in for the host class net.minecraft.client.renderer.entity.ItemEntityRenderer (Minecraft 1.20.1): the renderer of item entities (their stack); records and draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.item.ItemEntity;

public class ItemEntityRenderer extends EntityRenderer<ItemEntity> {
    public ItemEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}
