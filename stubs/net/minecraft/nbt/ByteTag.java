// Stand-in for the host class net.minecraft.nbt.ByteTag (Minecraft 1.20.1): a byte tag (type 1).
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte value) {
        super(value, 1, "b");
    }
}
