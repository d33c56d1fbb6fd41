/*
 * Feeds SMSReceiver two SMS Retriever broadcasts by calling onReceive directly. Each call uses a
 * fresh receiver and a listener that appends what it heard to one shared list, and the test checks
 * the order and wording of the outcomes.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SMS Retriever outcomes other than a delivered message. */
@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

    /**
     * Shared across receive calls, so the list shows the outcomes in call order.
     */
    private final List<String> heard = new ArrayList<>();

    private void receive(int statusCode) {
        SMSReceiver receiver = new SMSReceiver();
        receiver.setSMSListener(new SMSReceiveListener() {
            @Override
            public void onSMSReceived(String message) {
                heard.add("sms " + message);
            }

            @Override
            public void onSMSTimeOut() {
                heard.add("timeout");
            }

            @Override
            public void onSMSReceivedError(String errorMessage) {
                heard.add("error " + errorMessage);
            }
        });
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // Only the status travels in the intent; no message text is added.
        intent.putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void timeoutAndNetworkErrorAreReportedAsSuch() {
        receive(CommonStatusCodes.TIMEOUT);
        receive(CommonStatusCodes.NETWORK_ERROR);

        // A timeout must go to onSMSTimeOut, and a network error to onSMSReceivedError with the
        // text NETWORK ERROR.
        assertEquals(List.of("timeout", "error NETWORK ERROR"), heard);
    }
}
