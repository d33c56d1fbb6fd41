/*
 * Holds a hospital code, a device id and a visit date as strings fixed at construction; only the
 * visit date and device id are exposed.
 */
package app.model;

public class ReservationRecord {
    private String hospitalCode;
    private String deviceId;
    private String visitDate;

    public ReservationRecord(String hospitalCode, String deviceId, String visitDate) {
        this.hospitalCode = hospitalCode;
        this.deviceId = deviceId;
        this.visitDate = visitDate;
    }
    public String getVisitDate() { return visitDate; }
    public String getDeviceId() { return deviceId; }
}
