// Stand-in for the host class net.minecraft.client.KeyMapping (Minecraft 1.20.1): a named key binding counting its presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final String name;
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this(name, keyCode, category);
    }

    public String getName() {
        return name;
    }

    /** Host action: the player presses the key once. */
    public void press() {
        clickCount++;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean m_90832_(int keysym, int scancode) {
        return keysym == keyCode;
    }
}
