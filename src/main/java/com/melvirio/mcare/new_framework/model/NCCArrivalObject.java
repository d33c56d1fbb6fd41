/*
 * Carries one arrival response as Gson fills it: the body key lands in a raw JsonArray, and the
 * other public fields take the JSON keys matching their names. The getters and setters only read
 * and write those fields, with no checks or copying.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.JsonArray;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of an arrival response. The status, message, errors and timing fields sit beside a body
 * that is kept as a JsonArray rather than as NCCBody.
 */
public class NCCArrivalObject {
    /**
     * Kept as a JsonArray, so each entry stays an unconverted JSON element until a caller maps it.
     */
    @SerializedName("body")
    public JsonArray body;
    public String bodyType;
    /**
     * A primitive int, so an absent key leaves 0, not null.
     */
    public int elapsedTime;
    public String[] errors;
    public String message;
    public String status;
    public String timestamp;

    /**
     * Field names mirror the keys of one body entry. As a non-static inner class, each instance
     * needs an enclosing NCCArrivalObject.
     */
    public class NCCBody {
        public String deptCd;
        public String deptNm;
        public String doctorId;
        public String doctorNm;
        public String receiptNo;
        public String reservationTm;
        public String visitDt;
        public String visitStatusCd;
    }

    public JsonArray getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public String[] getErrors() {
        return errors;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setBody(JsonArray body) {
        this.body = body;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
