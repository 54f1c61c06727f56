/*
 * Stand-in for org.simple.eventbus.EventBus (AndroidEventBus), which is not served. Only what the
 * app calls: register(Object) finds the object's @Subscriber methods by reflection and keeps them
 * with their tags; unregister(Object) drops them. Subscribers are held weakly.
 */
package org.simple.eventbus;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's EventBus also posts events to the kept methods by tag. Nothing here invokes them,
 * so a subscriber registered with this stub never receives an event.
 */
public class EventBus {
    private static EventBus sDefault;

    private final List<Subscription> mSubscriptions = new ArrayList<Subscription>();

    public static synchronized EventBus getDefault() {
        if (sDefault == null) {
            sDefault = new EventBus();
        }
        return sDefault;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (mSubscriptions) {
            for (Subscription s : mSubscriptions) {
                if (s.target.get() == subscriber) {
                    return;
                }
            }
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscriber annotation = method.getAnnotation(Subscriber.class);
                    if (annotation == null || method.getParameterTypes().length != 1) {
                        continue;
                    }
                    method.setAccessible(true);
                    mSubscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (mSubscriptions) {
            for (int i = mSubscriptions.size() - 1; i >= 0; i--) {
                Object target = mSubscriptions.get(i).target.get();
                if (target == null || target == subscriber) {
                    mSubscriptions.remove(i);
                }
            }
        }
    }

    private static class Subscription {
        final WeakReference<Object> target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = new WeakReference<Object>(target);
            this.method = method;
            this.tag = tag;
        }
    }
}
