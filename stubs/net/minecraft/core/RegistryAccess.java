// Stand-in for the host class net.minecraft.core.RegistryAccess (Minecraft 1.20.1): finds a level's registries by their key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public interface RegistryAccess {
    <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key);

    static RegistryAccess of(Registry<?>... registries) {
        Map<ResourceKey<?>, Registry<?>> map = new HashMap<>();
        for (Registry<?> registry : registries) map.put(registry.key(), registry);
        return new RegistryAccess() {
            @SuppressWarnings("unchecked")
            @Override
            public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
                return Optional.ofNullable((Registry<E>) map.get(key));
            }
        };
    }
}
