/*
 * Mutable holder for one site's code, latitude, longitude and radius, filled once by its
 * constructor.
 */
package app.permission.model;

public class HospitalInfo {
    public String code;
    public double latitude;
    public double longitude;
    public double radius;

    public HospitalInfo(String code, double latitude, double longitude, double radius) {
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }
}
