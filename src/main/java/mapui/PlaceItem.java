/*
 * A plain mutable pair. A null name makes toString return null, and the search adapter skips such
 * items.
 */
package mapui;

/**
 * A place of the map search: its node index (-1 current location, -2 emergency exit) and name.
 * The text boxes show and compare the name, so toString returns it.
 */
public class PlaceItem {
    public int index;
    public String name;

    public PlaceItem(int index, String name) {
        this.index = index;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
