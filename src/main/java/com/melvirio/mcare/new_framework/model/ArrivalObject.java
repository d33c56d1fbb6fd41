/*
 * Answer envelope. body is null when the JSON lacks it.
 */
package com.melvirio.mcare.new_framework.model;

import java.util.List;

/**
 * Envelope of the arrival list, receipt confirm and arrival push answers: {"body":[...]}.
 */
public class ArrivalObject {
    public List<ArrivalParams> body;

    public List<ArrivalParams> getBody() {
        return body;
    }
}
