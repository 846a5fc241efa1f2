// Stand-in for the host class net.minecraft.nbt.IntTag (Minecraft 1.20.1): a int tag (type 3).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int value) {
        super(value, 3, "");
    }
}
