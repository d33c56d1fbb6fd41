/*
 * Broadcast receiver for the Play services SMS Retriever. It ignores any intent whose action is
 * not SMS_RETRIEVED_ACTION, reads the status from the extras and forwards the outcome to a single
 * registered SMSReceiveListener. A success delivers the message text, a timeout calls
 * onSMSTimeOut, and the other statuses become onSMSReceivedError with a fixed description. The
 * listener must be set with setSMSListener before the broadcast arrives, or the event is dropped.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class SMSReceiver extends BroadcastReceiver {

    private SMSReceiveListener smsReceiveListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();

            // Without extras there is no status or message, so the broadcast is silently ignored.
            if(extras != null){
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // A missing status yields code 0 instead of a null dereference.
                int code = status != null ? status.getStatusCode() : 0;

                switch (code){
                    case CommonStatusCodes.SUCCESS :
                        String message = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        if (smsReceiveListener != null)
                            smsReceiveListener.onSMSReceived(message);
                        break;

                    case CommonStatusCodes.TIMEOUT :
                        if (smsReceiveListener != null)
                            smsReceiveListener.onSMSTimeOut();
                        break;

                    case CommonStatusCodes.NETWORK_ERROR:
                        if (smsReceiveListener != null)
                            smsReceiveListener.onSMSReceivedError("NETWORK ERROR");
                        break;

                    case CommonStatusCodes.API_NOT_CONNECTED:
                        if (smsReceiveListener != null)
                            smsReceiveListener.onSMSReceivedError("API NOT CONNECTED");
                        break;

                    case CommonStatusCodes.ERROR:
                        if (smsReceiveListener != null)
                            smsReceiveListener.onSMSReceivedError("SOME THING WENT WRONG");
                        break;
                        // Any status code not listed above reaches onSMSReceivedError with this
                        // fixed text.
                        default:
                            if (smsReceiveListener != null)
                                smsReceiveListener.onSMSReceivedError("Status is Null");
                }
            }
        }
    }

    /**
     * Replaces any earlier listener, since only one is held; passing null stops delivery.
     */
    public void setSMSListener(SMSReceiveListener listener){
        smsReceiveListener = listener;
    }
}
