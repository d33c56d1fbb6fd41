// Stand-in for the Minew BLE beacon SDK: one iBeacon seen by the scanner, with its last RSSI.
package bc;

public class MinewBeacon {
    private final String uuid;
    private final int major;
    private final int minor;
    private final int txPower;
    private String name;
    private int rssi;
    private int battery;
    private long lastSeen;
    private boolean inRange = true;

    public MinewBeacon(String uuid, int major, int minor, int txPower) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
        this.txPower = txPower;
    }

    /** The key the scanner keeps the beacon under: uuid, major and minor. */
    public String getKey() {
        return uuid + ":" + major + ":" + minor;
    }

    public void update(String name, int rssi, long seenAt) {
        if (name != null) this.name = name;
        this.rssi = rssi;
        this.lastSeen = seenAt;
        this.inRange = true;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    public MinewBeaconValue getBeaconValue(BeaconValueIndex index) {
        switch (index) {
            case MinewBeaconValueIndex_Name:
                return new MinewBeaconValue(name == null ? "" : name, 0);
            case MinewBeaconValueIndex_RSSI:
                return new MinewBeaconValue(String.valueOf(rssi), rssi);
            case MinewBeaconValueIndex_BatteryLevel:
                return new MinewBeaconValue(String.valueOf(battery), battery);
            case MinewBeaconValueIndex_Major:
                return new MinewBeaconValue(String.valueOf(major), major);
            case MinewBeaconValueIndex_Minor:
                return new MinewBeaconValue(String.valueOf(minor), minor);
            case MinewBeaconValueIndex_TxPower:
                return new MinewBeaconValue(String.valueOf(txPower), txPower);
            default:
                return new MinewBeaconValue(String.valueOf(inRange), inRange ? 1 : 0);
        }
    }
}
