// Stand-in for the host class net.minecraftforge.common.util.NonNullConsumer (Forge 47): a consumer of a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullConsumer<T> {
    void accept(T value);
}
