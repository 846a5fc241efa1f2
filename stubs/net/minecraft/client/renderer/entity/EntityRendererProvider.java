// Stand-in for the host class net.minecraft.client.renderer.entity.EntityRendererProvider (Minecraft 1.20.1): makes the renderer of an entity type.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer is made with; the stand-in's renderers draw nothing, so it holds nothing. */
    class Context {
    }
}
