/*
 * A parameter-only annotation whose members both have defaults, so a bare @Part and @Part("x") are
 * both valid; the latter sets value only.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * encoding defaults to "binary" and value to empty; both are readable at runtime.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Part {
    String encoding() default "binary";

    String value() default "";
}
