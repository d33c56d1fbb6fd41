/*
 * Holds a bridge message's name and parameters; toString prints both, separated by a space.
 */
package message;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One message the web page sends through the {@code Android} bridge: its name and its parameters
 * (every value as text; nested JSON stays as its JSON text).
 */
public class BridgeMessage {

    private final String name;
    private final Map<String, String> extras;

    public BridgeMessage(String name, Map<String, String> extras) {
        this.name = name;
        // A null map becomes an empty one, so getExtras never returns null. Otherwise the entries
        // are copied in their original order, so later changes to the caller's map do not show
        // here.
        this.extras = extras == null ? Collections.<String, String>emptyMap() : new LinkedHashMap<>(extras);
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return name + " " + extras;
    }
}
