// Stand-in for the host class net.minecraft.nbt.DoubleTag (Minecraft 1.20.1): a double tag (type 6).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double value) {
        super(value, 6, "d");
    }
}
