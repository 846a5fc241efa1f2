// Stand-in for the host class net.minecraft.nbt.CollectionTag (Minecraft 1.20.1): base of list tags (a java.util.List of tags).
package net.minecraft.nbt;

import java.util.AbstractList;

public abstract class CollectionTag<T extends Tag> extends AbstractList<T> implements Tag {
}
