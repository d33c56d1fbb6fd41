/*
 * Request body for one weight record. All fields are public, mutable strings. The constructor
 * copies its ten arguments in order without checking them.
 */
package com.melvirio.mcare.new_framework.http.Model;

/** One weight record to store for a patient. */
public class WeightListAddReq {
    public String lemonId;
    public String patientId;
    public String hospitalCd;
    public String weight;
    public String height;
    public String bmi;
    public String memo;
    public String inputType;
    public String regDate;
    public String regTime;

    /**
     * inputType comes before regDate and regTime here, unlike the blood pressure and blood sugar
     * requests, where it comes last.
     */
    public WeightListAddReq(String lemonId, String patientId, String hospitalCd, String weight, String height,
                            String bmi, String memo, String inputType, String regDate, String regTime) {
        this.lemonId = lemonId;
        this.patientId = patientId;
        this.hospitalCd = hospitalCd;
        this.weight = weight;
        this.height = height;
        this.bmi = bmi;
        this.memo = memo;
        this.inputType = inputType;
        this.regDate = regDate;
        this.regTime = regTime;
    }
}
