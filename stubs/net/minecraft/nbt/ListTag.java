// Stand-in for the host class net.minecraft.nbt.ListTag (Minecraft 1.20.1): a list tag (type 9) whose elements share one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Equality comes from AbstractList, so this stub equals any List of equal tags, while Minecraft's
 * class only equals another ListTag.
 */
public class ListTag extends CollectionTag<Tag> {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public byte getElementType() {
        return type;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String m_128778_(int index) {
        return index >= 0 && index < list.size() ? list.get(index).getAsString() : "";
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        accept(tag);
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        accept(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = 0;
        return removed;
    }

    @Override
    public int size() {
        return list.size();
    }

    private void accept(Tag tag) {
        if (type != 0 && tag.getId() != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + tag.getId() + " to list of " + type);
        type = tag.getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return copy;
    }

    @Override
    public String toString() {
        return list.stream().map(Tag::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
