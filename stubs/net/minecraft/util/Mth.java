// Stand-in for the host class net.minecraft.util.Mth (Minecraft 1.20.1): math helpers.
package net.minecraft.util;

public class Mth {
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }
}
