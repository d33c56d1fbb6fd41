/*
 * A parameter-only annotation whose single member is encoding rather than value, so a use must
 * write it by name, as in @PartMap(encoding = "x").
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime parameter annotation; encoding is "binary" unless given.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface PartMap {
    String encoding() default "binary";
}
