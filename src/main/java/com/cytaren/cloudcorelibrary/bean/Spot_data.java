/*
 * Spot record that keeps every value as text, including major and minor, so matching a ranged
 * beacon's numbers needs parsing first. toString prints all six fields as given.
 */
package com.cytaren.cloudcorelibrary.bean;

/**
 * One spot of beacon.json: a beacon (uuid, major, minor) and the building, floor and target
 * codes of the place it stands for. The codes may hold several values separated by commas.
 */
public class Spot_data {
    public String uuid;
    public String major;
    public String minor;
    public String buinding_code;
    public String floor_code;
    public String target_code;

    @Override
    public String toString() {
        return "Spot_data{uuid=" + uuid + ", major=" + major + ", minor=" + minor + ", buinding_code=" + buinding_code
                + ", floor_code=" + floor_code + ", target_code=" + target_code + "}";
    }
}
