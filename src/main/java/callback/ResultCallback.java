/*
 * Reports a start-up check as either success or failure, the failure carrying a message.
 */
package callback;

/**
 * The outcome of a start-up check.
 */
public interface ResultCallback {

    void onSuccess();

    void onFailure(String message);
}
