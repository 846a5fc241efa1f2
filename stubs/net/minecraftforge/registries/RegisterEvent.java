// Stand-in for the host class net.minecraftforge.registries.RegisterEvent (Forge 47): posted on the mod bus when registries take their entries.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
