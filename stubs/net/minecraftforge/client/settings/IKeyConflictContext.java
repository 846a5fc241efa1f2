// Stand-in for the host class net.minecraftforge.client.settings.IKeyConflictContext (Forge 47): where a key mapping is active.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
}
