/*
 * Holds one visit's arrival details as a Gson-mapped, Serializable record that callers read
 * through getters. Gson fills the eight annotated public fields from a primary key or from either
 * of two alternates in all capitals or all lowercase, so responses using any of these spellings
 * land in the same field. The remaining private fields have no annotation and no setters, so only
 * reflection-based mapping such as Gson's fills them.
 */
package com.melvirio.mcare.new_framework.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ArrivalParams implements Serializable {
    /**
     * On reading, Gson accepts "visitDt", "VISITDT" or "visitdt" for this field. On writing, it
     * always uses the primary name "visitDt".
     */
    @SerializedName(value = "visitDt", alternate = {"VISITDT", "visitdt"})
                    public String visitDt;
    @SerializedName(value = "reservationTm", alternate = {"RESERVATIONTM", "reservationtm"})
                    public String reservationTm;
    @SerializedName(value = "deptCd", alternate = {"DEPTCD", "deptcd"})
                    public String deptCd;
    @SerializedName(value = "deptNm", alternate = {"DEPTNM", "deptnm"})
                    public String deptNm;
    @SerializedName(value = "doctorId", alternate = {"DOCTORID", "doctorid"})
                    public String doctorId;
    @SerializedName(value = "doctorNm", alternate = {"DOCTORNM", "doctornm"})
                    public String doctorNm;
    @SerializedName(value = "visitStatusCd", alternate = {"VISITSTATUSCD", "visitstatuscd"})
                    public String visitStatusCd;
    @SerializedName(value = "receiptNo", alternate = {"RECEIPTNO", "receiptno"})
                    public String receiptNo;
    private String centerCd;
    private String centerNm;
    private String floorCd;
    private String floorNm;
    private String returnCd;
    private String returnMsg;

    /**
     * There are no setters. After mapping, values change only through the public fields, which any
     * code can assign directly.
     */
    public String getCenterCd() {
        return centerCd;
    }

    public String getCenterNm() {
        return centerNm;
    }

    public String getDeptCd() {
        return deptCd;
    }

    public String getDeptNm() {
        return deptNm;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorNm() {
        return doctorNm;
    }

    public String getFloorCd() {
        return floorCd;
    }

    public String getFloorNm() {
        return floorNm;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getReservationTm() {
        return reservationTm;
    }

    public String getReturnCd() {
        return returnCd;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getVisitDt() {
        return visitDt;
    }

    public String getVisitStatusCd() {
        return visitStatusCd;
    }

    /**
     * Prints every field, with unset ones shown as null. The order differs from the declarations:
     * the return fields come before the center and floor fields.
     */
    @Override
    public String toString() {
        return "ArrivalParams{" +
                "visitDt='" + visitDt + '\'' +
                ", reservationTm='" + reservationTm + '\'' +
                ", deptCd='" + deptCd + '\'' +
                ", deptNm='" + deptNm + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorNm='" + doctorNm + '\'' +
                ", visitStatusCd='" + visitStatusCd + '\'' +
                ", receiptNo='" + receiptNo + '\'' +
                ", returnCd='" + returnCd + '\'' +
                ", returnMsg='" + returnMsg + '\'' +
                ", centerCd='" + centerCd + '\'' +
                ", centerNm='" + centerNm + '\'' +
                ", floorCd='" + floorCd + '\'' +
                ", floorNm='" + floorNm + '\'' +
                '}';
    }
}
