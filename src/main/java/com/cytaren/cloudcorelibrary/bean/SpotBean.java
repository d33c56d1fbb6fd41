/*
 * Wraps the spot list of beacon.json in a single field.
 */
package com.cytaren.cloudcorelibrary.bean;

import java.util.List;

/**
 * The content of beacon.json.
 */
public class SpotBean {
    public List<Spot_data> spot_data;
}
