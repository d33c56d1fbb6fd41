/*
 * Reads the app card's fields out of the inherited parameter map; every getter returns null when
 * its key is absent.
 */
package message;

import java.util.Map;

import constants.AppCardConstants;

/**
 * A bridge message for the app card: the page's callback, the landing page and the payment means.
 */
public class PaymentMessage extends AuthBridgeRequest {

    public PaymentMessage(String name, Map<String, String> extras) {
        super(name, extras);
    }

    public String getCallback() {
        return getExtras().get(AppCardConstants.ExtraKey.CALLBACK_FN.toString());
    }

    public String getLandingPage() {
        return getExtras().get("LANDING_PAGE");
    }

    /** The payment means named by PAYMENT_METHOD, or null when it is missing or unknown. */
    public AppCardConstants.PaymentMethod getPaymentMethod() {
        String method = getExtras().get("PAYMENT_METHOD");
        // The text is compared exactly with each constant's name, so case and spacing must agree.
        // A missing key gives null, which equals no name.
        for (AppCardConstants.PaymentMethod value : AppCardConstants.PaymentMethod.values()) {
            if (value.name().equals(method)) {
                return value;
            }
        }
        return null;
    }
}
