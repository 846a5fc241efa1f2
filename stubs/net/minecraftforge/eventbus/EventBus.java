// Stand-in for the host class net.minecraftforge.eventbus.EventBus (Forge 47): in-process bus calling listeners by priority.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, boolean receiveCancelled, Class<?> type, Consumer<Event> action) {}

    private final List<Listener> listeners = new ArrayList<>();
    private volatile Listener[] ordered = new Listener[0];

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        Object receiver = statics ? null : target;
        // Scans declared methods, so private listeners are taken and inherited ones are skipped.
        // Forge's bus scans public methods through getMethods, inherited ones included, and it
        // ignores a target registered a second time, where this stub adds its listeners again.
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics) continue;
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("@SubscribeEvent method needs one Event parameter: " + method);
            method.setAccessible(true);
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], event -> invoke(method, receiver, event)));
        }
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, event -> consumer.accept(eventType.cast(event))));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : ordered) {
            if (listener.type.isInstance(event) && (!event.isCanceled() || listener.receiveCancelled)) listener.action.accept(event);
        }
        return event.isCanceled();
    }

    private synchronized void add(Listener listener) {
        int i = 0;
        while (i < listeners.size() && listeners.get(i).priority.ordinal() <= listener.priority.ordinal()) i++;
        listeners.add(i, listener);
        ordered = listeners.toArray(new Listener[0]);
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
