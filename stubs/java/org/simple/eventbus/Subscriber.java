/*
 * Stand-in for org.simple.eventbus.Subscriber (AndroidEventBus), which is not served.
 * Marks a method of an object registered with EventBus as a receiver of the events of its tag;
 * the method takes one parameter, the event.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    String tag();
}
