// Stand-in for the host class net.minecraft.core.Registry (Minecraft 1.20.1): values keyed by ResourceKey, looked up both ways.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import javax.annotation.Nullable;
import java.util.Optional;

public interface Registry<T> {
    Optional<ResourceKey<T>> m_7854_(T value);

    ResourceKey<? extends Registry<T>> key();

    @Nullable
    T get(ResourceKey<T> key);
}
