/*
 * Checks that getDefaultInstance returns the same object on every call and that its string type
 * prints as String.
 */
package app.builtins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class BuiltinsTest {

    @Test
    public void defaultInstanceIsSharedAndHasTheBuiltInsModuleSetUp() {
        Builtins builtins = Builtins.getDefaultInstance();

        assertSame(builtins, Builtins.getDefaultInstance());
        assertEquals("String", builtins.getStringType().toString());
    }
}
