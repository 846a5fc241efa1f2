// Stand-in for the host class net.minecraftforge.registries.RegistryObject (Forge 47): a handle to an entry that a DeferredRegister fills at registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void fill(T value) { this.value = value; }

    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public boolean isPresent() { return value != null; }

    public ResourceLocation getId() { return id; }
}
