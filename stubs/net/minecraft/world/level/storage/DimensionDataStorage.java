// Stand-in for the host class net.minecraft.world.level.storage.DimensionDataStorage (Minecraft 1.20.1): one SavedData per name, saved as tags in memory.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class DimensionDataStorage {
    private final Map<String, SavedData> loaded = new HashMap<>();
    private final Map<String, CompoundTag> saved = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) loaded.computeIfAbsent(name, n -> saved.containsKey(n) ? load.apply(saved.get(n).m_6426_()) : create.get());
    }

    // Writes every dirty entry to its saved tag, as a world save does.
    public void save() {
        loaded.forEach((name, data) -> {
            if (data.isDirty()) saved.put(name, data.m_7176_(new CompoundTag()));
            data.setDirty(false);
        });
    }

    // Saves, then forgets the loaded instances: the next m_164861_ loads them from their tags, as after a restart.
    public void reload() {
        save();
        loaded.clear();
    }
}
