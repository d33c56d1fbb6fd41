package mapui;

import com.melvirio.mcare.uemc.R;

/**
 * The map screen's markers and turn icons.
 */
public final class DrawableIds {
    public static final int myImage = R.drawable.myImage;
    public static final int startImage = R.drawable.startImage;
    public static final int endImage = R.drawable.endImage;
    public static final int turnIcon0 = R.drawable.turnIcon0;
    public static final int turnIcon1 = R.drawable.turnIcon1;
    public static final int turnIcon2 = R.drawable.turnIcon2;

    private DrawableIds() {
    }
}
