package mapui;

import com.melvirio.mcare.uemc.R;

/**
 * The map screen's layout.
 */
public final class LayoutIds {
    public static final int absMap = R.layout.absMap;

    private LayoutIds() {
    }
}
