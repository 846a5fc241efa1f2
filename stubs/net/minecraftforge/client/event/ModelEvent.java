// Stand-in for the host class net.minecraftforge.client.event.ModelEvent (Forge 47): model events, here the end of baking with the baked models.
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    public static class BakingCompleted extends ModelEvent {
        private final Map<ResourceLocation, BakedModel> models;

        public BakingCompleted(Map<ResourceLocation, BakedModel> models) {
            this.models = models;
        }

        public Map<ResourceLocation, BakedModel> getModels() {
            return models;
        }
    }
}
