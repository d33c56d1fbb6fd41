/*
 * Compares the floor numbers with Integer.compare, so sorting gives ascending floors with no
 * subtraction overflow.
 */
package mapui;

import com.cytaren.cloudcorelibrary.OneMap;

import java.util.Comparator;

/**
 * Orders the maps by floor, the lowest first.
 */
public class MapFloorComparator implements Comparator<OneMap> {
    @Override
    public int compare(OneMap a, OneMap b) {
        return Integer.compare(a.floor, b.floor);
    }
}
