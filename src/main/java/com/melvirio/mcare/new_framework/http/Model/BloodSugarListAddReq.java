/*
 * Request body for one blood sugar reading. All fields are public, mutable strings. The
 * constructor copies its nine arguments in order without checking them.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** One blood sugar record to store for a patient; sugarType 1 is fasting, 2 after a meal. */
public class BloodSugarListAddReq {
    public String lemonId;
    public String patientId;
    public String hospitalCd;
    public String sugarValue;
    /**
     * Held as text, so the type is sent as "1" or "2", not as a number.
     */
    public String sugarType;
    public String memo;
    public String regDate;
    public String regTime;
    public String inputType;

    /**
     * Same order as BloodPressureListAddReq, with value and type in place of the two pressures.
     */
    public BloodSugarListAddReq(String lemonId, String patientId, String hospitalCd, String sugarValue, String sugarType,
                                String memo, String regDate, String regTime, String inputType) {
        this.lemonId = lemonId;
        this.patientId = patientId;
        this.hospitalCd = hospitalCd;
        this.sugarValue = sugarValue;
        this.sugarType = sugarType;
        this.memo = memo;
        this.regDate = regDate;
        this.regTime = regTime;
        this.inputType = inputType;
    }
}
