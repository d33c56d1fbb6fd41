/*
 * Adds no behaviour to BridgeMessage; it only gives callback-carrying messages, such as
 * PaymentMessage, their own type.
 */
package message;

import java.util.Map;

/**
 * A bridge message that asks the app for a job and names the page's callback in its parameters.
 */
public class AuthBridgeRequest extends BridgeMessage {

    public AuthBridgeRequest(String name, Map<String, String> extras) {
        super(name, extras);
    }
}
