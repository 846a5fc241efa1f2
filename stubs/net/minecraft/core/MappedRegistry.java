// Stand-in for the host class net.minecraft.core.MappedRegistry (Minecraft 1.20.1): a Registry filled by register(key, value).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import javax.annotation.Nullable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, T> byKey = new HashMap<>();
    private final Map<T, ResourceKey<T>> keys = new HashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * A repeated key or value is overwritten here, where the real registry throws on duplicates
     * and refuses additions once frozen.
     */
    public T register(ResourceKey<T> id, T value) {
        byKey.put(id, value);
        keys.put(value, id);
        return value;
    }

    @Override
    public Optional<ResourceKey<T>> m_7854_(T value) {
        return Optional.ofNullable(keys.get(value));
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Nullable
    @Override
    public T get(ResourceKey<T> id) {
        return byKey.get(id);
    }
}
