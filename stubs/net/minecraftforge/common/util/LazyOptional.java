// Stand-in for the host class net.minecraftforge.common.util.LazyOptional (Forge 47): a capability value resolved on first use.
package net.minecraftforge.common.util;

import java.util.Optional;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    private final NonNullSupplier<T> supplier;
    private T value;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() { return (LazyOptional<T>) EMPTY; }

    private T getValue() {
        // A null supplier result reads as empty here and is retried on the next call; Forge throws
        // instead.
        if (value == null && supplier != null) value = supplier.get();
        return value;
    }

    public boolean isPresent() { return getValue() != null; }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = getValue();
        if (v != null) consumer.accept(v);
    }

    public Optional<T> resolve() { return Optional.ofNullable(getValue()); }
}
