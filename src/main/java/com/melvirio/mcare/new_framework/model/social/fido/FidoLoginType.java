/*
 * Names the four biometric kinds passed as the first argument of FidoResponseListener.onResult.
 */
package com.melvirio.mcare.new_framework.model.social.fido;

public enum FidoLoginType {

    FINGER, FACE, VOICE, IRIS
}
