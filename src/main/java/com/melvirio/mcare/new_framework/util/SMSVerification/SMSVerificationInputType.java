/*
 * Lists the supported code formats; the only one, DIGIT_7, reports length 7 through getLength.
 */
package com.melvirio.mcare.new_framework.util.SMSVerification;

public enum SMSVerificationInputType {

    DIGIT_7(7);

    public int length;

    SMSVerificationInputType(int _length){
        length = _length;
    }

    public int getLength(){
        return length;
    }
}
