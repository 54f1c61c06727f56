/*
 * Stand-in for org.simple.eventbus.Subscriber (AndroidEventBus), which is not served.
 * Marks a method of a registered object as a receiver of events posted to EventBus with the same
 * tag. The method takes one parameter, the posted object, and is called on the main thread.
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {

    String tag() default EventBus.DEFAULT_TAG;
}
