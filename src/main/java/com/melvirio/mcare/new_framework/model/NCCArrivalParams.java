/*
 * Holds eight string values for a visit: department code and name, doctor id and name, receipt
 * number, reservation time, visit date and visit status code. Every field is public and also has a
 * getter and setter that read or overwrite it unchanged, so both access styles see the same value.
 * Nothing is validated, and each field stays null until it is set.
 */
package com.melvirio.mcare.new_framework.model;

public class NCCArrivalParams {
    /**
     * Because the fields are public, direct writes skip the setters below.
     */
    public String deptCd;
    public String deptNm;
    public String doctorId;
    public String doctorNm;
    public String receiptNo;
    public String reservationTm;
    public String visitDt;
    public String visitStatusCd;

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

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getReservationTm() {
        return reservationTm;
    }

    public String getVisitDt() {
        return visitDt;
    }

    public String getVisitStatusCd() {
        return visitStatusCd;
    }

    public void setDeptCd(String deptCd) {
        this.deptCd = deptCd;
    }

    public void setDeptNm(String deptNm) {
        this.deptNm = deptNm;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public void setDoctorNm(String doctorNm) {
        this.doctorNm = doctorNm;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setReservationTm(String reservationTm) {
        this.reservationTm = reservationTm;
    }

    public void setVisitDt(String visitDt) {
        this.visitDt = visitDt;
    }

    public void setVisitStatusCd(String visitStatusCd) {
        this.visitStatusCd = visitStatusCd;
    }
}
