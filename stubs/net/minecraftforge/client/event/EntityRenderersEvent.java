// Stand-in for the host class net.minecraftforge.client.event.EntityRenderersEvent (Forge 47): entity renderer events, here the registration of a renderer provider per entity type.
package net.minecraftforge.client.event;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            PROVIDERS.put(type, provider);
        }

        /** Host call: a renderer from the provider registered for the type, or null when none is. */
        @Nullable
        public static EntityRenderer<?> createRenderer(EntityType<?> type) {
            EntityRendererProvider<?> provider = PROVIDERS.get(type);
            return provider == null ? null : provider.create(new EntityRendererProvider.Context());
        }
    }
}
