/*
 * Callbacks for the three outcomes of waiting on an SMS: the message text, a timeout, or an error
 * message.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

/**
 * What SMSReceiver reports from an SMS Retriever broadcast.
 */
public interface SMSReceiveListener {

    void onSMSReceived(String message);

    void onSMSTimeOut();

    void onSMSReceivedError(String errorMessage);
}
