// Stand-in for the host class net.minecraftforge.client.settings.KeyConflictContext (Forge 47): the stock key contexts.
package net.minecraftforge.client.settings;

public enum KeyConflictContext implements IKeyConflictContext {
    IN_GAME
}
