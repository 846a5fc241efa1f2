// Stand-in for the host class com.mojang.blaze3d.platform.InputConstants (Minecraft 1.20.1): key codes and input types.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_B = 66;

    public enum Type {
        KEYSYM
    }
}
