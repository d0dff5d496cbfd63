// Stand-in of Forge for running the mod here: dispatches an event to the static handlers of the
// subscribed classes that take its type, in priority order, until one cancels it.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Listener(Method method, SubscribeEvent info) {}

    private final List<Listener> listeners = new ArrayList<>();
    private final List<Class<?>> subscribers = new ArrayList<>();

    public void register(Class<?> subscriber) {
        subscribers.add(subscriber);
        for (Method m : subscriber.getDeclaredMethods()) {
            SubscribeEvent info = m.getAnnotation(SubscribeEvent.class);
            // Methods without exactly one parameter are skipped silently here, where Forge's bus
            // rejects such @SubscribeEvent methods with an error.
            if (info != null && Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 1) {
                listeners.add(new Listener(m, info));
            }
        }
        // A stable sort keeps registration order within a priority.
        listeners.sort(Comparator.comparing(l -> l.info().priority()));
    }

    public boolean isRegistered(Class<?> subscriber) { return subscribers.contains(subscriber); }

    /** Returns whether the event was cancelled. */
    public boolean post(Event event) {
        for (Listener l : List.copyOf(listeners)) {
            if (!l.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                l.method().invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            // Dispatch stops at the first cancel, where Forge's bus still calls the handlers
            // marked to receive cancelled events.
            if (event.isCanceled()) break;
        }
        return event.isCanceled();
    }
}
