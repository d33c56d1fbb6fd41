/*
 * Pins the javascript: URL that buildScript makes: the function name, then the argument in
 * parentheses exactly as given. With no argument the parentheses are empty.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void scriptCallsTheFunctionWithTheArgumentAsWritten() {
        // toJson quotes the value too, so "true" comes out as a JSON string, not a boolean.
        assertEquals("javascript:fn({\"success\":\"true\"})",
                StringUtil.buildScript("fn", StringUtil.toJson("success", "true")));
        assertEquals("javascript:window.activeObj.niceAppCallback({\"a\":\"b\"})",
                StringUtil.buildScript("window.activeObj.niceAppCallback", StringUtil.mapToJson(Collections.singletonMap("a", "b"))));
    }

    @Test
    public void scriptWithoutArgumentCallsWithEmptyParentheses() {
        assertEquals("javascript:logoutCallback()", StringUtil.buildScript("logoutCallback"));
    }
}
