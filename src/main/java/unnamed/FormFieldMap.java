/*
 * Parameter annotation kept at runtime with an encoded boolean that stays false unless the
 * annotation sets it.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface FormFieldMap {
    boolean encoded() default false;
}
