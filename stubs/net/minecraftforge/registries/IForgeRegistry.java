// Stand-in for the host class net.minecraftforge.registries.IForgeRegistry (Forge 47): a registry of values by id.
package net.minecraftforge.registries;

import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    @Nullable
    ResourceLocation getKey(V value);

    @Nullable
    V getValue(ResourceLocation key);

    void register(ResourceLocation key, V value);

    Set<ResourceLocation> getKeys();
}
