/*
 * Kept at runtime so reflection can read it on a class. Its value is optional and defaults to the
 * empty string.
 */
package com.dratetia.support.courier.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module's server class, whose methods answer its client interface by name and arguments. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CourierExported {
    String value() default "";
}
