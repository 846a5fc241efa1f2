// Stand-in for the host class net.minecraft.core.Holder (Minecraft 1.20.1): holds a registry value (e.g. a level's biome).
package net.minecraft.core;

@FunctionalInterface
public interface Holder<T> {
    T m_203334_();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }
}
