// Stand-in for the Minew BLE beacon SDK: one value of a ranged beacon, read as text or number.
package bc;

public class MinewBeaconValue {
    private final String stringValue;
    private final int intValue;

    public MinewBeaconValue(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public int getIntValue() {
        return intValue;
    }
}
