package mapui;

import com.melvirio.mcare.uemc.R;

/**
 * The views of the map screen's layout.
 */
public final class ViewIds {
    public static final int routeLabel = R.id.routeLabel;
    public static final int mapImageView = R.id.mapImageView;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int myPosButton = R.id.myPosButton;
    public static final int naviButton = R.id.naviButton;
    public static final int routeButton = R.id.routeButton;
    public static final int placeholderButton = R.id.placeholderButton;
    public static final int naviLayout = R.id.naviLayout;
    public static final int turnIconView = R.id.turnIconView;
    public static final int naviMentView = R.id.naviMentView;
    public static final int speedButton = R.id.speedButton;
    public static final int rotateToggle = R.id.rotateToggle;
    public static final int floorListView = R.id.floorListView;
    public static final int oldModeToggle = R.id.oldModeToggle;
    public static final int startInput = R.id.startInput;
    public static final int endInput = R.id.endInput;

    private ViewIds() {
    }
}
