// Stand-in for the host class net.minecraftforge.common.util.NonNullSupplier (Forge 47): a supplier of a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullSupplier<T> {
    T get();
}
