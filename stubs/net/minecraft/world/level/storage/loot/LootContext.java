// Stand-in for the host class net.minecraft.world.level.storage.loot.LootContext (Minecraft 1.20.1): only a parameter type of the Curios fortune hook.
package net.minecraft.world.level.storage.loot;

public class LootContext {
}
