/*
 * A runtime method annotation that carries the request method as a free string, together with a
 * path and a body flag, all read through reflection.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * method is required; path defaults to empty and hasBody to false.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HTTP {
    String method();

    String path() default "";

    boolean hasBody() default false;
}
