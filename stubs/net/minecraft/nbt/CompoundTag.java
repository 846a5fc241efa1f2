// Stand-in for the host class net.minecraft.nbt.CompoundTag (Minecraft 1.20.1): a string-keyed tag map (type 10) with typed getters and putters.
package net.minecraft.nbt;

import javax.annotation.Nullable;
import java.util.*;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new HashMap<>();

    @Nullable
    public Tag get(String key) {
        return tags.get(key);
    }

    @Nullable
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // Type 99 matches any number.
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.getId() == type || type == 99 && tag instanceof NumericTag);
    }

    /**
     * A float or double read as a byte, int or long is truncated toward zero here, so -1.5 gives
     * -1, unlike Minecraft, which floors it and gives -2.
     */
    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.getAsNumber() : 0;
    }

    public byte m_128445_(String key) {
        return number(key).byteValue();
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType) ? l : new ListTag();
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, new ByteTag(value));
    }

    public void m_128379_(String key, boolean value) {
        m_128344_(key, (byte) (value ? 1 : 0));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    // A UUID is kept as four ints, most significant first.
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits(), least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    public UUID m_128342_(String key) {
        int[] a = tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
        // A missing or non-array tag counts as length 0 in this stub, so it throws the length
        // message; Minecraft fails earlier, on the missing tag or on its type.
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    // SNBT text, keys sorted.
    @Override
    public String toString() {
        return new TreeMap<>(tags).entrySet().stream()
            .map(e -> (e.getKey().matches("[A-Za-z0-9._+-]+") ? e.getKey() : StringTag.quote(e.getKey())) + ":" + e.getValue())
            .collect(Collectors.joining(",", "{", "}"));
    }
}
