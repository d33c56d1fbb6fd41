/*
 * Request body for one blood pressure reading. All fields are public, mutable strings. The
 * constructor copies its nine arguments in order without checking them, so null arguments stay
 * null.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** One blood pressure record to store for a patient. */
public class BloodPressureListAddReq {
    public String lemonId;
    public String patientId;
    public String hospitalCd;
    public String pressMax;
    public String pressMin;
    public String memo;
    public String regDate;
    public String regTime;
    public String inputType;

    /**
     * The order ends regDate, regTime, inputType, while WeightListAddReq puts inputType before
     * regDate. A caller that copies a call from one class to the other must reorder the arguments.
     */
    public BloodPressureListAddReq(String lemonId, String patientId, String hospitalCd, String pressMax, String pressMin,
                                   String memo, String regDate, String regTime, String inputType) {
        this.lemonId = lemonId;
        this.patientId = patientId;
        this.hospitalCd = hospitalCd;
        this.pressMax = pressMax;
        this.pressMin = pressMin;
        this.memo = memo;
        this.regDate = regDate;
        this.regTime = regTime;
        this.inputType = inputType;
    }
}
