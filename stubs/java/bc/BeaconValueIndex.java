// Stand-in for the Minew BLE beacon SDK: the keys of the values a ranged beacon carries.
package bc;

public enum BeaconValueIndex {
    MinewBeaconValueIndex_Name,
    MinewBeaconValueIndex_RSSI,
    MinewBeaconValueIndex_BatteryLevel,
    MinewBeaconValueIndex_Major,
    MinewBeaconValueIndex_Minor,
    MinewBeaconValueIndex_TxPower,
    MinewBeaconValueIndex_InRage
}
