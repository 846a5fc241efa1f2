// Stand-in for the host class com.mojang.brigadier.Message (Minecraft 1.20.1): a text message (super-interface of Component).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
