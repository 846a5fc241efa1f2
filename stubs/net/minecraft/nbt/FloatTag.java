// Stand-in for the host class net.minecraft.nbt.FloatTag (Minecraft 1.20.1): a float tag (type 5).
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float value) {
        super(value, 5, "f");
    }
}
