// Stand-in for the host class net.minecraftforge.registries.ForgeRegistry (Forge 47): an in-memory registry in registration order, optionally with a default value.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new HashMap<>();
    @Nullable private final ResourceLocation defaultKey;

    /** Unknown ids answer the value under defaultKey (null for none). */
    public ForgeRegistry(@Nullable ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /**
     * A value that was never registered gives null here, whereas Forge's registry answers its
     * default key when it has one.
     */
    public ResourceLocation getKey(V value) { return keys.get(value); }

    public V getValue(ResourceLocation key) {
        V value = values.get(key);
        return value == null && defaultKey != null ? values.get(defaultKey) : value;
    }

    public void register(ResourceLocation key, V value) {
        if (values.containsKey(key) || keys.containsKey(value)) throw new IllegalStateException("Duplicate registration: " + key);
        values.put(key, value);
        keys.put(value, key);
    }

    public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(values.keySet()); }

    public Iterator<V> iterator() { return Collections.unmodifiableCollection(values.values()).iterator(); }
}
