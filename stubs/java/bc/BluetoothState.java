// Stand-in for the Minew BLE beacon SDK: the Bluetooth state its manager reports.
package bc;

public enum BluetoothState {
    BluetoothStatePowerOn,
    BluetoothStatePowerOff,
    BluetoothStateNotSupported
}
