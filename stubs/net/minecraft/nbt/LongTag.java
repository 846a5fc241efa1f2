// Stand-in for the host class net.minecraft.nbt.LongTag (Minecraft 1.20.1): a long tag (type 4).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long value) {
        super(value, 4, "L");
    }
}
