// Stand-in for the Minew BLE beacon SDK: the callbacks of its scanner.
package bc;

import java.util.List;

public interface MinewBeaconManagerListener {
    void onUpdateState(BluetoothState state);

    void onRangeBeacons(List<MinewBeacon> beacons);

    void onAppearBeacons(List<MinewBeacon> beacons);

    void onDisappearBeacons(List<MinewBeacon> beacons);
}
