/*
 * Stand-in for org.simple.eventbus.EventBus (AndroidEventBus), which is not served.
 * A small working bus: register(Object) finds the object's @Subscriber methods by reflection,
 * post(event, tag) calls every registered method whose tag matches and whose one parameter accepts
 * the event, on the main thread. Subscribers are held weakly, so an object that never unregisters
 * is not kept alive by the bus.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventBus {
    private static final String TAG = "EventBus";

    public static final String DEFAULT_TAG = "default_tag";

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
            Iterator<Subscription> it = mSubscriptions.iterator();
            while (it.hasNext()) {
                Object target = it.next().target.get();
                if (target == null || target == subscriber) {
                    it.remove();
                }
            }
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, String tag) {
        if (event == null) {
            return;
        }
        final List<Subscription> matched = new ArrayList<Subscription>();
        synchronized (mSubscriptions) {
            Iterator<Subscription> it = mSubscriptions.iterator();
            while (it.hasNext()) {
                Subscription s = it.next();
                if (s.target.get() == null) {
                    it.remove();
                } else if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) {
                    matched.add(s);
                }
            }
        }
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                for (Subscription s : matched) {
                    s.invoke(event);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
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

        void invoke(Object event) {
            Object t = target.get();
            if (t == null) {
                return;
            }
            try {
                method.invoke(t, event);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot call " + method, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
    }
}
