// Stand-in for the host class net.minecraft.client.renderer.entity.EntityRenderer (Minecraft 1.20.1): base of entity renderers; draws nothing.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}
