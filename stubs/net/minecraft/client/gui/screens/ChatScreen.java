// Stand-in for the host class net.minecraft.client.gui.screens.ChatScreen (Minecraft 1.20.1): the chat input, opened with its starting text.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String initialText;

    public ChatScreen(String initialText) {
        super(Component.m_237115_("chat_screen.title"));
        this.initialText = initialText;
    }

    public String initialText() {
        return initialText;
    }
}
