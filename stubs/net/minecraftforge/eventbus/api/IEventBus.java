// Stand-in for the host class net.minecraftforge.eventbus.api.IEventBus (Forge 47): register listeners and post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Returns true when the event ended cancelled. */
    boolean post(Event event);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);
}
