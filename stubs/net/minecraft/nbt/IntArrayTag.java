// Stand-in for the host class net.minecraft.nbt.IntArrayTag (Minecraft 1.20.1): an int array tag (type 11), used for UUIDs.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Unlike Minecraft's class, which is a list of int tags, this stub is not a collection.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsIntArray() {
        return data;
    }

    @Override
    public byte getId() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return Arrays.stream(data).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }
}
