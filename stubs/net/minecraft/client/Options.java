// Stand-in for the host class net.minecraft.client.Options (Minecraft 1.20.1): the client's key mappings, the chat key among them.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping f_92098_ = new KeyMapping("key.chat", GLFW.GLFW_KEY_T, "key.categories.multiplayer");
    /** Every mapping the client knows; RegisterKeyMappingsEvent adds the mod's. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92098_));
}
