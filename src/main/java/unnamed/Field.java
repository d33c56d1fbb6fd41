/*
 * A parameter annotation kept at runtime, so code that inspects method parameters through
 * reflection can read its value and encoded flag.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * value has no default, so every use must give it; encoded defaults to false.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Field {
    String value();

    boolean encoded() default false;
}
