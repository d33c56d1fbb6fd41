/*
 * Drives an indoor positioning and route guidance map. It loads a binary map file of floors,
 * beacons and a node graph, and turns Bluetooth beacon ranging (and GPS on map 0) into a position
 * on a floor image. It then redraws that image into an ImageView with the user marker, the route
 * and turn text. Ranging arrives on a library callback and is processed on a worker thread into
 * closelist, which posts messages to the mhan handler. The handler's cases 10, 15, 20 and 100
 * share the position fields cx, cy, myx, myy, destPx, destPy, addx and addy and the route in
 * shortpath. A caller sets the ImageView and listener, calls init, shows a floor with goFloor or
 * showCurrentMap, and routes with StartNevi, which runs Dijkstra over one of three copies of the
 * node graph; versionCheck refreshes the data files and StopProcess ends scanning, sensors and the
 * self-repeating redraw.
 */
package com.cytaren.cloudcorelibrary;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bc.BeaconValueIndex;
import bc.BluetoothState;
import bc.MinewBeacon;
import bc.MinewBeaconManagerListener;

import com.cytaren.cloudcorelibrary.bean.DownFileBean;
import com.cytaren.cloudcorelibrary.bean.SpotBean;
import com.cytaren.cloudcorelibrary.bean.Spot_data;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.google.gson.Gson;
import com.melrelix.beacon.MinewBeaconManager;

import config.ServerUrls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import uk.co.senab.photoview.PhotoViewAttacher;

import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Receives beacon ranging from the library listener and compass and step-counter input as a
 * SensorEventListener. One instance holds all map, route and view state, so every public call
 * reads and changes that one shared state.
 */
public class BeaconManager implements MinewBeaconManagerListener , SensorEventListener {
    /**
     * Set by getInstance to the newest manager; each getInstance call replaces it with a freshly
     * built object rather than returning the existing one.
     */
    public static BeaconManager instance;

    public Context context;
    private BeaconEventListener listener;
    private MinewBeaconManager mMinewBeaconManager;
    /**
     * Records whether scanning was requested; the Bluetooth receiver reads it to stop scanning
     * while the adapter turns off and to start it again once the adapter is back on.
     */
    private boolean isScanning = false;

    /**
     * Decoded image of the shown floor; each frame copies it through canvas onto displayBitmap,
     * the bitmap the view actually shows, so marks drawn on the previous frame are wiped before
     * new ones are drawn.
     */
    private Bitmap mapBitmap;
    private Bitmap displayBitmap;
    private Canvas canvas;

    /**
     * Pan and zoom controller for iv_image. goFloor makes a new one whenever the floor changes,
     * and the redraw divides sizes by its scale so strokes and markers keep the same size on
     * screen at any zoom.
     */
    private PhotoViewAttacher mAttacher;

    /**
     * Divisor for simulated walking in message 15: a larger value cuts a segment into fewer
     * per-frame steps, so the marker moves faster. setSpeed maps levels 1 to 4 onto 10 to 40.
     */
    private double move_speed = 20;

    /**
     * Copy of move_speed taken when a simulated segment starts. The redraw also uses it as the
     * snap threshold: once the remaining distance times the map rate is no greater than it, the
     * marker jumps onto the target.
     */
    private double run_move_speed = 20;

    /**
     * Per-frame step added to cx and cy while moving toward destPx, destPy. Both zero means no
     * step is under way, which is what lets message 15 start the next segment.
     */
    private double addx = 0;
    private double addy = 0;

    /**
     * Position estimated from beacons or GPS, in floor-image pixels; -1 until the first estimate.
     * OnClickMyPos and StartNevi read it.
     */
    private double myx = -1;
    private double myy = -1;

    /**
     * Position actually drawn and used for route drawing and centering; it moves toward destPx,
     * destPy frame by frame and is -1 when no position is known, in which case no user marker is
     * drawn.
     */
    private double cx = -1;
    private double cy = -1;

    /**
     * Last known drawn position; route drawing falls back to it, and copies it back into cx and
     * cy, when cx or cy is -1.
     */
    private double last_cx = -1;
    private double last_cy = -1;

    /**
     * current_map is the floor the beacons put the user on, changed only after several agreeing
     * ranging rounds; showed_map is the floor whose image is displayed, -1 before the first
     * goFloor.
     */
    private int current_map = 0;
    private int showed_map = -1;

    /**
     * Set together with tv_run by CenterMessage; tv_run holds the status text whose repetition
     * over consecutive redraws is counted to detect a lasting route deviation.
     */
    private boolean b_run = false;

    private String tv_run = "";

    /**
     * Turn kinds matching the type passed to onNaviMent: 0 for straight on, 1 for a left turn and
     * 2 for a right turn, as chosen by the angle ranges in the redraw.
     */
    public static final int GO_STRAIGHT = 0;
    public static final int GO_LEFT = 1;
    public static final int GO_RIGHT = 2;

    /**
     * Raw target position before refinement: in message 20 the beacon estimate before it is
     * snapped to the node graph, in message 15 the next route node.
     */
    private int depx;
    private int depy;

    /**
     * Point that cx and cy move toward; in beacon mode it is the sampled point on the node graph
     * nearest the estimate, in replay mode the next route node.
     */
    private double destPx;
    private double destPy;

    /**
     * Server response of the last version check, listing the image files to fetch along with the
     * names of the two data files and the version to save.
     */
    DownFileBean filebean;

    /**
     * Download step: -2 fetches map.lbs, -1 beacon.json, and 0 upward indexes filebean.list. Each
     * task advances it whether or not its file arrived, so the chain always moves on.
     */
    private int c_down_file = 0;
    // Set when a file of this download failed: the version is then not saved, so the next check downloads again.
    private boolean down_failed = false;

    /**
     * Current route as indices into onode from start to end; null when no route is active, as set
     * by RestoreView and getCourse, so readers must check it.
     */
    private Vector<Integer> shortpath = new Vector<Integer>();

    private int distance = 0;
    /**
     * Destination node index; -1 means browsing mode, in which no route is drawn and the view is
     * neither auto-centered nor rotated.
     */
    private int endnidx = -1;

    /**
     * Steps the download chains. A finished task posts 0 or 1 after 500 ms and this calls
     * DownloadFile or DownloadFileLBS again, which either fetches the next file or, at the end,
     * saves the version.
     */
    Handler downloadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    DownloadFile();
                    break;
                case 1:
                    DownloadFileLBS();
                    break;
            }
        };
    };

    /**
     * Zoom of the attacher recorded at the end of every redraw.
     */
    private float currentscale = 2.5f;

    /**
     * Node the position is snapped to or heading toward. last_node keeps the last non-null match
     * so a failed snap can fall back to it, and second receives getNode's earlier best match.
     */
    private OneNode destnode = null;
    private OneNode last_node = null;
    private OneNode second = null;
    /**
     * Becomes true once the view's original size is captured; it is reset while the view still
     * reports width 0 so the capture is retried on the next frame.
     */
    private boolean isfirst = false;

    /**
     * Original view size and the enlarged navigation size, three times as wide and twice as tall;
     * ViewChange switches the layout between them.
     */
    private int neviViewWidth = 0;
    private int neviViewheight = 0;
    private int oriViewWidth = 0;
    private int oriViewheight = 0;
    /**
     * Map id of the nearest beacon on the previous positioning round; a change clears addx and
     * addy so no step from the old floor carries over.
     */
    private int prenodemap = 0;
    /**
     * Heading of the current route leg from getPointAngle; the view and markers are turned by it
     * when isRotate is set.
     */
    private int navimap_angle = 0;

    /**
     * Last seen status text and how many consecutive redraws it has stayed unchanged; reaching
     * exactly 60 repeats of a deviation text fires onPathDeviation once.
     */
    private String center_message = "";
    private int msg_count = 0;

    private long test_time = 0;

    /**
     * Sample points built by the last getNodePoint call.
     */
    private Vector<Point> last_pntl = null;


    /**
     * Step-counter reading stored by onSensorChanged; pre_step copies it whenever a new target is
     * set.
     */
    private int step = 0;
    private int pre_step = 0;
    private int use_step = 0;

    /**
     * True while the route is on, or about to enter, an upward stair segment; it suppresses
     * auto-centering, deviation reports and floor switching, and is pushed to onStateStair on
     * every position update.
     */
    private boolean lay_stair = false;

    /**
     * Marker images for route start, route end and the user. user gets a 64 by 64 green circle in
     * init; the other two stay null until set and are then skipped when drawing.
     */
    private Bitmap start_pos = null;
    private Bitmap end_pos = null;
    private Bitmap user = null;

    private ImageView iv_image = null;

    private static final int REQUEST_ENABLE_BT = 2;

    private RequestQueue mRequestQueue;

    private VersionEventListener version_listener;

    /**
     * One entry per beacon listed in map.lbs; each ranging round matches heard beacons to it by
     * major and minor and stores the latest distance.
     */
    private Vector<iBeconInfo> beconlist = new Vector<iBeconInfo>();

    /**
     * Beacon records as read from map.lbs, kept alongside the ranging entries built from them.
     */
    private Vector<OneBeacon> obeacon = new Vector<OneBeacon>();

    /**
     * Three separate copies of the node graph read from map.lbs. LoadAll drops different
     * cross-floor links from each, so getPath, getPathOld and getPathExit find routes under
     * different rules.
     */
    private Vector<OneNode> onode = new Vector<OneNode>();
    private Vector<OneNode> onode_e = new Vector<OneNode>();
    private Vector<OneNode> onode_x = new Vector<OneNode>();

    /**
     * Beacons heard in the last ranging round that are listed, marked isOk and on current_map. The
     * worker thread rebuilds it under its own lock, and its first entry drives the positioning.
     */
    private Vector<iBeconInfo> closelist = new Vector<iBeconInfo>();

    /**
     * Loaded floors, only those whose image file exists; exitlist holds the indices of
     * evacuation-graph nodes named as exits.
     */
    private Vector<OneMap> omap = new Vector<OneMap>();
    private Vector<Integer> exitlist = new Vector<Integer>();

    private boolean isInit = false;

    /**
     * Location helper consulted by message 20 and by init; sensorManager and the two sensors feed
     * the heading buffer.
     */
    private GpsInfo gps;
    private SensorManager sensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;

    private float mAzimut;
    private float mPitch;
    private float mRoll;

    /**
     * Ring buffer of the last 15 headings: comindex is the next slot to write and full turns true
     * after the first lap, from which point getChangedAzimut averages instead of reading one slot.
     */
    private static final int COM_DATA_SIZE = 15;
    private int comindex = 0;
    private boolean full = false;
    private float[] mAzimutArray = new float[COM_DATA_SIZE];
    private float lastmAzimut = -2000;
    private float[] mGravity;
    private float[] mGeomagnetic;
    private float[] m_rotation = new float[9];
    private float[] m_result_data = new float[3];

    /**
     * Comparators for the ranging round: comp orders the raw library list before it is read, comp2
     * orders the rebuilt closelist.
     */
    private UserRssi comp = new UserRssi();
    private UserMeter comp2 = new UserMeter();

    /**
     * Last GPS fix converted into map-0 pixels; used as the position when the user is on map 0
     * with two or more beacons heard.
     */
    private double lastgpspx;
    private double lastgpspy;

    private double lastlat;
    private double lastlon;

    /**
     * Candidate floor and the number of consecutive rounds it has been voted; current_map follows
     * only once the count passes a threshold.
     */
    private int lastmapid = 0;
    private int lastmapcnt = 0;

    /**
     * Positioning mode read from the first int of map.lbs. current_lbstype is what the frame loop
     * obeys: 0 replays the route (message 15), 3 only redraws, other values position from beacons.
     * File values of 3 or more start as 1, and settype can override it.
     */
    private int lbstype = 0;
    private int current_lbstype = 0;

    /**
     * Index into shortpath of the node the simulated walk last reached; the redraw reports arrival
     * when it equals the last index.
     */
    private int simulate_idx = 0;

    /**
     * When set, the route leg's heading turns the view and the markers during navigation.
     */
    private boolean isRotate = false;

    private int projectidx = 0;

    /**
     * Handler codes for centering on the user, zooming to OneMulti then centering, and centering
     * the floor image.
     */
    private static final int MSG_MY_POS_TO_CENTER= 1000;
    private static final int MSG_DOUBLE_MAP= 2000;
    private static final int MSG_DOUBLE_MAP2= 3000;
    private static final int MSG_START_POS_TO_CENTER= 4000;

    /**
     * Route page counter and total, one page per run of consecutive route nodes on the same floor;
     * pagepath holds the route index at which each page begins.
     */
    public int curr_map = 1;
    public int max_map = 1;

    private Vector<Integer> pagepath = new Vector<Integer>();

    /**
     * Time in milliseconds of the last ranging round in which a beacon listed in beacon.json was
     * heard; isThereBeacon() treats it as current for 5 seconds.
     */
    public long dettime = 0;

    /**
     * Time of the previous spot report, from which message 9999 gets its elapsed seconds.
     */
    long lasttime;

    /**
     * Keeps scanning in step with the adapter: it stops the scan while Bluetooth turns off and
     * restarts it when Bluetooth is on again, but only if scanning was requested.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        // Errors from stopping are ignored; the adapter is going down anyway.
                        if (isScanning) {
                            try {
                                mMinewBeaconManager.stopScan();
                            } catch (Exception ex) {

                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        if (isScanning) {
                            try {
                                mMinewBeaconManager.startScan();
                            } catch (Exception ex) {
                                Log.d("4321", "error:" + ex.toString());
                            }
                        }

                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        break;

                }

            }
        }
    };

    /**
     * Selects getPathOld over the onode_e graph when a route is computed.
     */
    public boolean isOldman = false;

    /**
     * Fetches one file of the full download chain in the background, named by c_down_file, and
     * always schedules the next step afterward, even on failure.
     */
    private class DownloadFilesTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... arg0) {

            try {
                URL u = new URL(arg0[0]);
                DataInputStream dis;
                FileOutputStream fos;
                InputStream is = FirebasePerfUrlConnection.openStream(u);

                dis = new DataInputStream(is);

                byte[] buffer = new byte[1024];
                int length;
                String filename = "";
                // The two data files have fixed names; every other step names an image from its
                // list entry.
                if(c_down_file == -2) {
                    filename = "map.lbs";
                }
                else if(c_down_file == -1) {
                    filename = "beacon.json";
                }
                else {
                    // The floor string becomes a three-digit code: "3" gives 2 and "-2" gives 102,
                    // so with type "1" the names are m1000002.png and m1000102.png. A type "0"
                    // image is always named m0000000.png.
                    int floor = Integer.parseInt(filebean.list.get(c_down_file).floor);

                    if(floor < 0) {
                        floor = floor * -1 + 100;
                    }
                    else {
                        floor--;
                    }
                    filename = String.format("m%s%03d%03d.png", filebean.list.get(c_down_file).type, 0, floor);

                    if(filebean.list.get(c_down_file).type.equals("0")) {
                        filename = "m0000000.png";
                    }
                }
                // Any old file of the same name is deleted first so the new download replaces it.
                File file = new File(context.getExternalFilesDir(null).getAbsoluteFile(), filename);
                if(file.exists()) {
                    file.delete();
                }

                fos = new FileOutputStream(file);

                // Copies until read returns 0 or -1, that is to the end of the stream.
                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();

            } catch (MalformedURLException mue) {
                Log.e("SYNC getUpdate",
                        "malformed url error", mue);
                down_failed = true;
            } catch (IOException ioe) {
                Log.e("SYNC getUpdate",
                        "io error", ioe);
                down_failed = true;
            } catch (SecurityException se) {
                Log.e("SYNC getUpdate",
                        "security error", se);
                down_failed = true;
            }

            // Advanced after failures too, so one bad file does not stall the chain; down_failed
            // then keeps the version from being saved, so the next check downloads everything
            // again.
            c_down_file++;

            // Hands the next step to the handler after 500 ms instead of starting it inside this
            // background task.
            downloadHandler.sendEmptyMessageDelayed(0, 500);

            return null;
        }
    };

    /**
     * Same as DownloadFilesTask but drives the data-only chain through handler message 1, which
     * stops after beacon.json.
     */
    private class DownloadFilesTask2 extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... arg0) {

            try {
                URL u = new URL(arg0[0]);
                DataInputStream dis;
                FileOutputStream fos;
                InputStream is = FirebasePerfUrlConnection.openStream(u);

                dis = new DataInputStream(is);

                byte[] buffer = new byte[1024];
                int length;
                String filename = "";
                if(c_down_file == -2) {
                    filename = "map.lbs";
                }
                else if(c_down_file == -1) {
                    filename = "beacon.json";
                }
                else {
                    int floor = Integer.parseInt(filebean.list.get(c_down_file).floor);

                    if(floor < 0) {
                        floor = floor * -1 + 100;
                    }
                    else {
                        floor--;
                    }
                    filename = String.format("m%s%03d%03d.png", filebean.list.get(c_down_file).type, 0, floor);

                    if(filebean.list.get(c_down_file).type.equals("0")) {
                        filename = "m0000000.png";
                    }
                }
                File file = new File(context.getExternalFilesDir(null).getAbsoluteFile(), filename);
                if(file.exists()) {
                    file.delete();
                }

                fos = new FileOutputStream(file);

                while ((length = dis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }
                fos.close();

            } catch (MalformedURLException mue) {
                Log.e("SYNC getUpdate",
                        "malformed url error", mue);
                down_failed = true;
            } catch (IOException ioe) {
                Log.e("SYNC getUpdate",
                        "io error", ioe);
                down_failed = true;
            } catch (SecurityException se) {
                Log.e("SYNC getUpdate",
                        "security error", se);
                down_failed = true;
            }

            c_down_file++;

            downloadHandler.sendEmptyMessageDelayed(1, 500);

            return null;
        }
    };

    /**
     * Runs the map loop. Message 20 updates the position from beacons and then falls through into
     * 100, 15 advances a simulated walk, and 100 redraws the frame and posts itself again. 10
     * marks initialisation done, 9999 reports spot detections, 5000 centers on the user, and the
     * MSG_ codes adjust zoom and centering.
     */
    Handler mhan = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch(msg.what) {
                case MSG_MY_POS_TO_CENTER: {
                    moveMyPos();
                }
                break;
                case MSG_START_POS_TO_CENTER: {
                    moveCenter();
                }
                break;
                case MSG_DOUBLE_MAP: {
                    // Sets the zoom to OneMulti, the minimum fixed by goFloor. setScale replaces
                    // the whole matrix, dropping any pan, and the queued centering then puts the
                    // floor image back in the middle.
                    Matrix matrix = mAttacher.getDisplayMatrix();
                    float scale =  (float)(OneMulti);

                    matrix.setScale(scale, scale);

                    mAttacher.setDisplayMatrix(matrix);

                    iv_image.invalidate();
                    mhan.sendEmptyMessageDelayed(MSG_START_POS_TO_CENTER, 60);
                    mhan.sendEmptyMessageDelayed(MSG_START_POS_TO_CENTER, 60);
                }
                break;
                case MSG_DOUBLE_MAP2: {
                    Matrix matrix = mAttacher.getDisplayMatrix();
                    float scale =  (float)(OneMulti);

                    matrix.setScale(scale, scale);

                    mAttacher.setDisplayMatrix(matrix);

                    iv_image.invalidate();

                    mhan.sendEmptyMessageDelayed(MSG_START_POS_TO_CENTER, 60);
                }
                break;
                // First ranging round that found a usable beacon: marks initialisation done,
                // notifies the listener once, and outside navigation seeds the position.
                case 10:
                {
                    // A whole copy: the ranging thread refills the list under its lock.
                    Vector<iBeconInfo> closelist = (Vector<iBeconInfo>) BeaconManager.this.closelist.clone();
                    if(!isInit) {
                        isInit = true;

                        CenterMessage(false, "");
                        if (listener != null) {
                            listener.onInitComplete();
                        }

                        if(endnidx < 0) {
                            int depx = 0;
                            int depy = 0;

                            // With two or more beacons the position lies between the two nearest;
                            // on map 0 the GPS position is used instead.
                            if(closelist.size() > 1) {
                                if(closelist.get(0).mapId == 0) {
                                    depx = (int)lastgpspx;
                                    depy = (int)lastgpspy;
                                }
                                else {
                                    // Places the user on the segment between the two nearest
                                    // beacons, at the fraction d0/(d0+d1) from the first. Beacons
                                    // at x 100 and 300 heard at 2 m and 6 m give 100 + 200*2/8 =
                                    // 150; each axis is truncated to an int.
                                    depx = (closelist.get(0).mapx + (int) ((closelist.get(1).mapx - closelist.get(0).mapx) * closelist.get(0).getMeter() / (closelist.get(0).getMeter() + closelist.get(1).getMeter())));
                                    depy = closelist.get(0).mapy + (int) ((closelist.get(1).mapy - closelist.get(0).mapy) * closelist.get(0).getMeter() / (closelist.get(0).getMeter() + closelist.get(1).getMeter()));
                                }
                                myx = depx;
                                myy = depy;
                                cx = myx;
                                cy = myy;
                            }
                            else if(closelist.size() > 0){
                                depx = closelist.get(0).mapx;
                                depy = closelist.get(0).mapy;
                                myx = depx;
                                myy = depy;
                                cx = myx;
                                cy = myy;
                            }
                        }

                    }
                }
                break;
                // Simulated walk along shortpath. When no step is under way it places the user on
                // node simulate_idx and computes the per-frame step toward the next node; every
                // path through this case ends in a redraw.
                case 15:
                {
                    if(shortpath != null) {
                        // A new segment starts only after the previous one ended; the redraw
                        // zeroes addx and addy on arrival and posts 15 again.
                        if(addx == 0 && addy == 0) {
                            if(shortpath.size() > simulate_idx) {
                                OneNode current_node = onode.get(shortpath.get(simulate_idx));

                                cx = current_node.px;
                                cy = current_node.py;

                                run_move_speed = move_speed;

                                if(simulate_idx + 1 < shortpath.size()) {
                                    destnode = onode.get(shortpath.get(simulate_idx + 1));

                                    int depx = destnode.px;
                                    int depy = destnode.py;
                                    BeaconManager.this.depx = depx;
                                    BeaconManager.this.depy = depy;

                                    // A floor change is not walked: the index moves past it and
                                    // goFloor loads the next floor image, so the following 15
                                    // starts on the new floor.
                                    if(destnode.mapid != current_node.mapid) {
                                        simulate_idx++;
                                        goFloor(destnode.mapid);
                                        mhan.sendEmptyMessage(100);
                                        return;
                                    }

                                    OneMap one_map = getMapInfo(current_node.mapid);

                                    // Number of frames for the segment: pixel length times the
                                    // map's rate, divided by the speed. A 200 px segment at rate
                                    // 2.5 and speed 20 gives 25 frames, so each frame adds one
                                    // twenty-fifth of the offset.
                                    double meter = (Math.sqrt(Math.pow(Math.abs(destnode.px - current_node.px), 2) + Math.pow(Math.abs(destnode.py - current_node.py), 2)) * one_map.rate) / run_move_speed;

                                    // At least one frame, so the step never exceeds the whole
                                    // offset of a very short segment.
                                    if(meter < 1) {
                                        meter = 1;
                                    }
                                    destPx = (double)BeaconManager.this.depx;
                                    destPy = (double)BeaconManager.this.depy;

                                    addx = ((destPx - cx) / meter);
                                    addy = ((destPy - cy) / meter);
                                }

                                pre_step = step;

                                // Stair state. It is on when the target node's name contains
                                // "계단위로", or contains "계단입구" and the next node on the route
                                // contains "계단위로"; otherwise it is off, and it is always off
                                // outside navigation.
                                if(endnidx < 0) {
                                    lay_stair = false;
                                    listener.onStateStair(lay_stair);
                                }
                                else {
                                    if(destnode != null && destnode.name != null && destnode.name.contains("계단위로")) {
                                        msg_count = 0;
                                        lay_stair = true;
                                        listener.onStateStair(lay_stair);
                                    }
                                    else if(destnode != null && destnode.name != null && destnode.name.contains("계단입구")) {
                                        boolean stairin = false;

                                        // The whole route is scanned for the target, so a node
                                        // that appears more than once is checked at each place.
                                        for(int i=0; i<shortpath.size(); i++) {
                                            if(shortpath.get(i) == destnode.nidx) {
                                                if(onode.get(shortpath.get(i + 1)).name.contains("계단위로")) {
                                                    stairin = true;
                                                }
                                            }
                                        }

                                        if(stairin) {
                                            msg_count = 0;
                                            lay_stair = true;
                                            listener.onStateStair(lay_stair);
                                        }
                                        else {
                                            lay_stair = false;
                                            listener.onStateStair(lay_stair);
                                        }
                                    }
                                    else {
                                        lay_stair = false;
                                        listener.onStateStair(lay_stair);
                                    }
                                }
                            }
                            else {
                                mhan.sendEmptyMessage(100);
                                break;
                            }
                        }
                    }

                    // Every path through 15 hands over to the redraw.
                    mhan.sendEmptyMessage(100);
                }
                break;
                // Beacon positioning step: derives an estimate, snaps it to the node graph, sets
                // the target and stair state, then falls through into case 100 to draw the frame.
                case 20:
                {
                    // A whole copy: the ranging thread refills the list under its lock.
                    Vector<iBeconInfo> closelist = (Vector<iBeconInfo>) BeaconManager.this.closelist.clone();
                    // During a route in replay mode (type 0) the simulated walk owns the position,
                    // so beacon updates are skipped entirely.
                    if(endnidx >= 0) {
                        if(current_lbstype == 0) {
                            break;
                        }
                    }

                    if(isInit) {
                        // Positioning starts only after message 10 has marked initialisation;
                        // before that, control falls straight into the redraw.
                        if(gps.isGetLocation()) {
                            double latitude = gps.getLatitude();
                            double longitude = gps.getLongitude();

                            // Converts the fix into map-0 pixels by subtracting fixed origin
                            // values and dividing by fixed per-pixel steps, separately for each
                            // axis.
                            lastgpspx = (latitude - 37.2073759)/0.0000009;
                            lastgpspy = (longitude - 127.35135)/0.0000011;

                            lastlat = latitude;
                            lastlon = longitude;
                        }
                        else {
                            // No fix yet: the helper is asked for one and the previous converted
                            // values stay in use.
                            gps.getLocation();
                        }

                        if(closelist.size() >= 1) {
                            int depx = 0;
                            int depy = 0;

                            if(closelist.size() > 1) {
                                // On map 0 the converted GPS position is the estimate whenever two
                                // or more beacons are heard.
                                if(current_map ==0 ) {

                                    double meter = Math.sqrt(Math.pow(Math.abs((int)lastgpspx - closelist.get(0).mapx), 2) + Math.pow(Math.abs((int)lastgpspy - closelist.get(0).mapy), 2));

                                    depx = (int)lastgpspx;
                                    depy = (int)lastgpspy;
                                }
                                else {
                                    depx = (closelist.get(0).mapx + (int) ((closelist.get(1).mapx - closelist.get(0).mapx) * closelist.get(0).getMeter() / (closelist.get(0).getMeter() + closelist.get(1).getMeter())));
                                    depy = closelist.get(0).mapy + (int) ((closelist.get(1).mapy - closelist.get(0).mapy) * closelist.get(0).getMeter() / (closelist.get(0).getMeter() + closelist.get(1).getMeter()));
                                }
                            }
                            else if(closelist.size() == 1){
                                depx = closelist.get(0).mapx;
                                depy = closelist.get(0).mapy;
                            }

                            // Snaps the estimate to the nearest node on current_map, ignoring
                            // nodes whose names contain "@!#".
                            destnode = getNode(depx, depy, closelist.get(0).beacon.type);

                            // No node on this floor: the last matched node is kept, the redraw is
                            // scheduled in 80 ms, and the break leaves the switch so nothing falls
                            // through.
                            if(destnode == null) {
                                destnode = last_node;

                                mhan.sendEmptyMessageDelayed(100, 80);
                                break;
                            }

                            last_node = destnode;

                            BeaconManager.this.depx = depx;
                            BeaconManager.this.depy = depy;


                            if(endnidx < 0) {
                                lay_stair = false;
                                listener.onStateStair(lay_stair);
                            }
                            else {
                                if(destnode != null && destnode.name != null && destnode.name.contains("계단위로")) {
                                    msg_count = 0;
                                    lay_stair = true;
                                    listener.onStateStair(lay_stair);
                                }
                                else if(destnode != null && destnode.name != null && destnode.name.contains("계단입구")) {
                                    boolean stairin = false;

                                    for(int i=0; i<shortpath.size(); i++) {
                                        if(shortpath.get(i) == destnode.nidx) {
                                            if(onode.get(shortpath.get(i + 1)).name.contains("계단위로")) {
                                                stairin = true;
                                            }
                                        }
                                    }

                                    if(stairin) {
                                        msg_count = 0;
                                        lay_stair = true;
                                        listener.onStateStair(lay_stair);
                                    }
                                    else {
                                        lay_stair = false;
                                        listener.onStateStair(lay_stair);
                                    }
                                }
                                else {
                                    lay_stair = false;
                                    listener.onStateStair(lay_stair);
                                }
                            }

                            // Refines the snap to the sampled point nearest the estimate along the
                            // node's links, so the marker lies on a link line rather than only on
                            // nodes.
                            Point point = getNodePoint(destnode, depx, depy);

                            destPx = (double)(point.x);
                            destPy = (double)(point.y);

                            pre_step = step;

                            myx = destPx;
                            myy = destPy;

                            // Floor change: addx and addy are cleared so no step from the previous
                            // floor carries over.
                            if(closelist.get(0).mapId != prenodemap) {
                                myx = destPx;
                                myy = destPy;
                                addx = 0;
                                addy = 0;
                            }

                            prenodemap = closelist.get(0).mapId;
                        }

                        // During navigation, when the user's floor differs from the shown one,
                        // switches floors unless the target is a stair-up node, which keeps the
                        // old floor shown while climbing. The break ends this message; goFloor
                        // posts 20 again after 600 ms.
                        if(endnidx >= 0) {

                            if(current_map != showed_map) {
                                if(!destnode.name.contains("계단위로")) {
                                    showCurrentMap();
                                    break;
                                }
                            }
                        }
                    }

                }
                // Redraws one frame and schedules the next. It is entered directly, by
                // fall-through from 20, and from 15.
                case 100:
                {
                    test_time = System.currentTimeMillis();

                    if(mapBitmap != null) {
                        if(!isfirst) {
                            isfirst = true;
                            // The view size is captured on the first frame with a laid-out view;
                            // the navigation size is derived as three times the width and twice
                            // the height.
                            oriViewWidth = iv_image.getWidth();
                            neviViewWidth = oriViewWidth * 3;
                            oriViewheight = iv_image.getHeight();
                            neviViewheight = oriViewheight * 2;

                            if(oriViewWidth == 0) {
                                isfirst = false;
                            }
                        }
                        // Screen pixels per bitmap pixel in the normal and the navigation layout.
                        // Dividing a wanted on-screen size by a ratio and by the zoom gives the
                        // size to draw in bitmap pixels.
                        float ratio = (float)oriViewWidth / (float)mapBitmap.getWidth();
                        float ratio2 = (float)neviViewWidth / (float)mapBitmap.getWidth();

                        Rect dest = new Rect(0, 0, mapBitmap.getWidth(), mapBitmap.getHeight());

                        // Fills the background and repaints the floor image, erasing the previous
                        // frame's route and markers.
                        canvas.drawColor(0xffd8dbd4);
                        canvas.drawBitmap(mapBitmap, null, dest, null);

                        Paint paint = new Paint();
                        paint.setAntiAlias(true);

                        // Draws the route only when a route exists and a target node has been set.
                        if(shortpath != null && destnode != null) {
                            if(endnidx >= 0) {
                                CenterMessage(false, "");
                            }

                            Paint redPaint = new Paint();
                            // Keeps the line about 15 screen pixels wide at any zoom: a 1080 px
                            // view over a 2000 px image gives ratio2 1.62, and at zoom 1.5 the
                            // stroke is 15 / 1.62 / 1.5, about 6.2 bitmap pixels.
                            redPaint.setStrokeWidth((15f / ratio2) / mAttacher.getScale());  // 선 굵기
                            redPaint.setStyle(Paint.Style.STROKE); // 선
                            redPaint.setColor(0xffa60000); // 색
                            redPaint.setStrokeCap( Paint.Cap.ROUND );
                            redPaint.setStrokeJoin( Paint.Join.ROUND );

                            Path bpath = new Path();

                            // Finds where to start drawing: the first route node on the shown
                            // floor that is the current target node. is_splittedmap records
                            // whether the route has any node on this floor at all.
                            int start = -1;
                            boolean is_splittedmap = false;
                            for(int i=0; i<shortpath.size(); i++) {
                                OneNode one = onode.get(shortpath.get(i));

                                if(one.mapid == showed_map) {
                                    if (destnode.nidx != one.nidx) {
                                        is_splittedmap = true;

                                        continue;
                                    }
                                    start = i;
                                    is_splittedmap = true;
                                    break;
                                }
                            }

                            // number of points already placed on the path; 0 means the next point starts it
                            int pointcnt = 0;
                            // Target not among this floor's route nodes: drawing starts just after
                            // the route node nearest to cx, cy.
                            if(start < 0) {
                                int min_value = 999999999;
                                OneNode tmpnode = null;
                                for(int i=0; i<shortpath.size(); i++) {
                                    OneNode one = onode.get(shortpath.get(i));
                                    if(one.mapid == showed_map) {
                                        int min_value2 = (int) Math.sqrt(Math.pow(Math.abs(cx - one.px), 2) + Math.pow(Math.abs(cy - one.py), 2));
                                        if (min_value2 < min_value) {
                                            min_value = min_value2;
                                            start = i + 1;
                                            tmpnode = one;
                                        }
                                    }
                                }

                                // No route node on the shown floor while positioned: the deviation
                                // text is shown.
                                if (!is_splittedmap && isInit) {
                                    CenterMessage(false, "경로 이탈.");
                                    pointcnt = 1;
                                }

                                if(tmpnode == null) {
                                    start = 0;
                                }
                                else {
                                    // Within 100 px of the route the marker is joined to the
                                    // nearest route node; farther away the deviation text is shown
                                    // and the line starts from the last known position.
                                    if (min_value < 100) {
                                        if (cx != -1 && cy != -1) {
                                            last_cx = cx;
                                            last_cy = cy;
                                            bpath.moveTo((float) cx, (float) cy);
                                        } else {
                                            cx = last_cx;
                                            cy = last_cy;
                                            bpath.moveTo((float) last_cx, (float) last_cy);
                                        }

                                        if (tmpnode.mapid == showed_map) {
                                            bpath.lineTo(tmpnode.px, tmpnode.py);
                                        }
                                    } else {
                                        CenterMessage(false, "경로 이탈.");
                                        bpath.moveTo((float) last_cx, (float) last_cy);
                                        if (tmpnode.mapid == showed_map) {
                                            bpath.lineTo(tmpnode.px, tmpnode.py);
                                        }
                                    }
                                    pointcnt = 1;
                                }
                            }
                            else {
                                // Target found on the route: the line starts at the marker.
                                if(cx != -1 && cy != -1) {
                                    last_cx = cx;
                                    last_cy = cy;
                                    bpath.moveTo((float) cx, (float) cy);
                                }
                                else {
                                    bpath.moveTo((float) last_cx, (float) last_cy);

                                    cx = last_cx;
                                    cy = last_cy;
                                }

                                OneNode tmpnode = destnode;

                                // If the user is already closer to the node after the target than
                                // the target is, the user has passed the target, so drawing and
                                // guidance start from the next node. Target 100 px from that node
                                // and user 40 px from it: start advances by one.
                                if(start < shortpath.size() - 1) {
                                    OneNode tmpnode2 = onode.get(shortpath.get(start + 1));
                                    double dmeter = (int) Math.sqrt(Math.pow(Math.abs(destnode.px - tmpnode2.px), 2) + Math.pow(Math.abs(destnode.py - tmpnode2.py), 2));
                                    double cmeter = (int) Math.sqrt(Math.pow(Math.abs(cx - tmpnode2.px), 2) + Math.pow(Math.abs(cy - tmpnode2.py), 2));

                                    if(dmeter > cmeter) {
                                        if(start < shortpath.size() - 1) {
                                            start++;
                                            tmpnode = tmpnode2;
                                        }
                                    }

                                }

                                if (tmpnode.mapid == showed_map) {
                                    bpath.lineTo(tmpnode.px, tmpnode.py);
                                }
                                pointcnt = 1;
                            }

                            // Guidance starts one node before the drawing start, so the leg being
                            // walked is included.
                            int start2 = 0;
                            if(start != 0) {
                                start2 = start-1;
                            }

                            String navimment = "";
                            int nview_type = 0;
                            OneNode nodep = null;
                            OneNode node = null;
                            OneNode node2 = null;
                            // At least three nodes from start2 are needed to judge a turn; with
                            // fewer, a fixed message is sent.
                            if(shortpath.size() - start2 > 2) {
                                OneMap one_map = getMapInfo(showed_map);
                                for(int i=start2; i<shortpath.size() - 1; i++) {
                                    // The first route node on the shown floor becomes nodep, the
                                    // reference that all later angles and distances are measured
                                    // from; the scan does not move it.
                                    if(nodep == null) {
                                        OneNode first = onode.get(shortpath.get(i));
                                        if(first.mapid == showed_map) {
                                            nodep = onode.get(shortpath.get(i));
                                        }
                                        continue;
                                    }

                                    node = onode.get(shortpath.get(i));
                                    node2 = onode.get(shortpath.get(i + 1));

                                    if(node.mapid == showed_map && node2.mapid == showed_map) {
                                        // Turn test on the angle at node between nodep and node2:
                                        // 30 to 120 degrees is reported as type 2, 210 to 300 as
                                        // type 1, each with the distance from nodep to node as
                                        // pixels times rate divided by 100. Angles near 180 are
                                        // straight on and the scan continues.
                                        int angle = (int) getAngle(nodep.px, nodep.py, node.px, node.py, node2.px, node2.py);

                                        navimap_angle = getPointAngle(nodep.px, nodep.py, node.px, node.py);

                                        if(angle >30 && angle < 120) {
                                            nview_type = 2;
                                            navimment = (int) (Math.sqrt(Math.pow(Math.abs(node.px - nodep.px), 2) + Math.pow(Math.abs(node.py - nodep.py), 2)) * one_map.rate / 100) + "m에서 우회전";
                                            break;
                                        }
                                        else if(angle >210 && angle < 300) {
                                            nview_type = 1;
                                            navimment = (int) (Math.sqrt(Math.pow(Math.abs(node.px - nodep.px), 2) + Math.pow(Math.abs(node.py - nodep.py), 2)) * one_map.rate / 100) + "m에서 좌회전";
                                            break;
                                        }
                                    }
                                    else if(node.mapid == showed_map) {
                                        navimap_angle = getPointAngle(nodep.px, nodep.py, node.px, node.py);
                                        int move = (int) (Math.sqrt(Math.pow(Math.abs(node.px - nodep.px), 2) + Math.pow(Math.abs(node.py - nodep.py), 2)) * one_map.rate / 100);
                                        if(node.mapid == 0) {
                                            move *= 2.5;
                                        }
                                        navimment = move + "m까지 직진";
                                    }
                                    else {
                                        if((node.mapid/100) % 100 == (showed_map / 100) % 100) {
                                            int floor = node.mapid % 100 + 1;

                                            navimment = "계단을 이용하여 " + floor + "층으로 이동";
                                        }
                                        else {
                                            navimment = "통로를 이용하여 이동";
                                        }
                                        break;
                                    }
                                }
                            }
                            else {
                                navimment = "전방의 으로 이동";
                            }

                            // No turn found: the message becomes straight on to node2, the last
                            // node examined, again multiplied by 2.5 on map 0.
                            if(nview_type == 0 && nodep != null && node != null && node2 != null) {
                                OneMap one_map = getMapInfo(showed_map);
                                navimap_angle = getPointAngle(nodep.px, nodep.py, node2.px, node2.py);
                                int move = (int) (Math.sqrt(Math.pow(Math.abs(node2.px - nodep.px), 2) + Math.pow(Math.abs(node2.py - nodep.py), 2)) * one_map.rate / 100);
                                if(node2.mapid == 0) {
                                    move *= 2.5;
                                }
                                navimment = move + "m까지 직진";

                            }
                            listener.onNaviMent(nview_type, navimment);

                            // Draws the route from start onward until it leaves the shown floor;
                            // pointcnt 0 means nothing was started above, so the first point opens
                            // the line with moveTo.
                            OneNode tmpnode = null;
                            for(int i=start; i<shortpath.size(); i++) {
                                OneNode one = onode.get(shortpath.get(i));

                                if(one.mapid != showed_map) {
                                    break;
                                }

                                if(pointcnt == 0) {
                                    bpath.moveTo(one.px, one.py);
                                }
                                else {
                                    bpath.lineTo(one.px, one.py);
                                }
                                pointcnt++;
                                tmpnode = one;
                            }

                            canvas.drawPath(bpath, redPaint);
                            // A dot of 30 screen pixels marks the last route node drawn on this
                            // floor.
                            if(tmpnode != null) {

                                Paint paint2 = new Paint();
                                paint2.setColor(0xffa60000);
                                paint2.setAntiAlias(true);

                                canvas.drawCircle(tmpnode.px, tmpnode.py, (30f / ratio2) / mAttacher.getScale(), paint2);
                            }

                            // Counts consecutive redraws with the same status text; an empty text
                            // resets the count.
                            String runMsg = tv_run;
                            if(runMsg.length() > 0) {
                                if(runMsg.equals(center_message)) {
                                    msg_count++;

                                }
                                else {
                                    center_message = runMsg;
                                    msg_count = 1;
                                }

                                // Fires only on exactly the 60th identical redraw, so a lasting
                                // deviation is reported once until the text changes; it stays
                                // silent on stairs and outside navigation.
                                if(msg_count == 60) {
                                    if(runMsg.contains("이탈") && isInit && endnidx >= 0 && !lay_stair) {
                                        listener.onPathDeviation();
                                    }
                                }
                            }
                            else {
                                msg_count = 0;
                                center_message = "";
                            }

                        }
                        Paint paint2 = new Paint();
                        paint2.setColor(0xff000000);
                        paint2.setTextSize(190);

                        double ocx = cx;
                        double ocy = cy;
                        double odx = destPx;
                        double ody = destPy;


                        OneMap one_map = getMapInfo(showed_map);

                        // Moves one step when the remaining distance times the rate exceeds
                        // run_move_speed, otherwise snaps onto the target. With addx and addy
                        // zero, as in beacon mode, the marker stays put until within that range
                        // and then jumps.
                        double meter = Math.sqrt(Math.pow((cx - destPx), 2) + Math.pow((cy - destPy), 2)) * one_map.rate;
                        if( meter > run_move_speed) {
                            cx = cx + addx;
                            cy = cy + addy;
                        }
                        else {
                            cx = destPx;
                            cy = destPy;
                        }

                        // Arrival after a real step: the step is cleared, simulate_idx advances
                        // and 15 is asked for the next segment. Requiring a non-zero step keeps a
                        // snap without movement from advancing the replay.
                        if(cx == destPx && cy == destPy) {
                            if(addx != 0 || addy != 0) {
                                addx = 0;
                                addy = 0;
                                simulate_idx = simulate_idx + 1;

                                mhan.sendEmptyMessage(15);
                            }
                        }

                        // Reaching the last route index ends navigation through RestoreView before
                        // the listener is told.
                        if(endnidx >= 0) {
                            if(simulate_idx == shortpath.size() - 1) {
                                RestoreView();
                                listener.onDestination();
                            }
                        }


                        getChangedAzimut();

                        int rotateang = (int)getChangedAzimut() + 72;

                        if(rotateang >= 360) {
                            rotateang -= 360;
                        }

                        int max_angle = navimap_angle;
                        if(navimap_angle > rotateang) {
                            max_angle = navimap_angle - rotateang;
                        }
                        else {
                            max_angle = rotateang - navimap_angle;
                        }
                        if(max_angle > 180) {
                            max_angle = 360 - max_angle;
                        }

                        if(max_angle < 120) {
                            max_angle = navimap_angle;
                        }

                        // The route leg's heading turns the map only when isRotate is set;
                        // otherwise there is no rotation. The negated value rotates the view one
                        // way and the markers the other, so markers stay upright on screen.
                        max_angle = isRotate ? navimap_angle : 0;

                        max_angle = max_angle * -1;

                        if(endnidx >= 0) {

                            if(shortpath != null && shortpath.size() >= 2) {
                                OneNode start_node = getNodeInfo(shortpath.get(0));
                                OneNode end_node = getNodeInfo(shortpath.get(shortpath.size() - 1));

                                // Start and end markers are drawn only on their own floors,
                                // rotated against the view and sized to keep the same on-screen
                                // width at any zoom.
                                if(showed_map == start_node.mapid && start_pos != null) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(-max_angle);
                                    Bitmap tmpbit = Bitmap.createBitmap(start_pos, 0, 0, start_pos.getWidth(), start_pos.getHeight(), matrix, true);

                                    Rect src = new Rect(0, 0, tmpbit.getWidth(), tmpbit.getHeight());

                                    int size = (int)((tmpbit.getWidth() / ratio2) / mAttacher.getScale()) / 2;
                                    Rect dest2 = new Rect(start_node.px-size, start_node.py-size, start_node.px+size, start_node.py+size);

                                    canvas.drawBitmap(tmpbit, src, dest2, null);
                                }

                                if(showed_map == end_node.mapid && end_pos != null) {
                                    Matrix matrix = new Matrix();
                                    matrix.postRotate(-max_angle);
                                    Bitmap tmpbit = Bitmap.createBitmap(end_pos, 0, 0, end_pos.getWidth(), end_pos.getHeight(), matrix, true);

                                    Rect src = new Rect(0, 0, tmpbit.getWidth(), tmpbit.getHeight());

                                    int size = (int)((tmpbit.getWidth() / ratio2) / mAttacher.getScale()) / 2;
                                    Rect dest2 = new Rect(end_node.px-size, end_node.py-size, end_node.px+size, end_node.py+size);

                                    canvas.drawBitmap(tmpbit, src, dest2, null);
                                }
                            }
                        }


                        paint.setColor(0xff3f5f98);

                        // No position known yet: no user marker is drawn.
                        if(cx < 0 || cy < 0) {

                        }
                        else {
                            // On the user's floor outside navigation the marker is sized with the
                            // normal layout ratio and not rotated; on another floor it is drawn
                            // only during navigation.
                            if(current_map == showed_map) {
                                if(endnidx >= 0) {
                                    Matrix matrix = new Matrix();

                                    matrix.postRotate(-max_angle);
                                    Bitmap tmpuser = Bitmap.createBitmap(user, 0, 0, user.getWidth(), user.getHeight(), matrix, true);

                                    Rect src = new Rect(0, 0, tmpuser.getWidth(), tmpuser.getHeight());
                                    int size = (int)((tmpuser.getWidth() / ratio2) / mAttacher.getScale()) / 2;
                                    Rect dest2 = new Rect((int) cx - size, (int) cy - size, (int) cx + size, (int) cy + size);

                                    canvas.drawBitmap(tmpuser, src, dest2, null);
                                }
                                else {
                                    int up_size = (int)((user.getWidth() / ratio) / mAttacher.getScale()) / 2;
                                    Rect dest2 = new Rect((int) cx - up_size, (int) cy - up_size, (int) cx + up_size, (int) cy + up_size);
                                    Rect src = new Rect(0, 0, user.getWidth(), user.getHeight());

                                    canvas.drawBitmap(user, src, dest2, null);
                                }
                            }
                            else {
                                if(endnidx >= 0) {
                                    Matrix matrix = new Matrix();

                                    matrix.postRotate(-max_angle);
                                    Bitmap tmpuser = Bitmap.createBitmap(user, 0, 0, user.getWidth(), user.getHeight(), matrix, true);

                                    Rect src = new Rect(0, 0, tmpuser.getWidth(), tmpuser.getHeight());

                                    int size = (int)((tmpuser.getWidth() / ratio2) / mAttacher.getScale()) / 2;
                                    Rect dest2 = new Rect((int) cx - size, (int) cy - size, (int) cx + size, (int) cy + size);

                                    canvas.drawBitmap(tmpuser, src, dest2, null);
                                }
                            }
                        }

                        // During navigation, except on stairs, shifts the image so cx, cy lands at
                        // the view center. The first translate moves the displayed image to the
                        // origin, the second adds half the view size minus cx scaled from bitmap
                        // width to displayed width; the view is then rotated.
                        if(endnidx >= 0 && !lay_stair) {
                            Matrix matrix = mAttacher.getDisplayMatrix();
                            RectF rectF =  mAttacher.getDisplayRect();
                            int viewwidthD = iv_image.getWidth() / 2;
                            int viewheightD = iv_image.getHeight() / 2;

                            matrix.postTranslate(-rectF.left,-rectF.top);

                            matrix.postTranslate((int) (viewwidthD - (rectF.width() * cx) / mapBitmap.getWidth()), (int) (viewheightD - (rectF.height() * cy) / mapBitmap.getHeight()));

                            mAttacher.setDisplayMatrix(matrix);

                            iv_image.setRotation(max_angle);

                            OneNode last = onode.get(endnidx);

                            double tmpmeter = Math.sqrt(Math.pow(last.px - cx, 2) + Math.pow(last.py - cy, 2));
                            // Arrival in beacon mode (type 1): within 50 px of the destination
                            // node while on its floor.
                            if(tmpmeter < 50 && current_map == last.mapid && current_lbstype == 1) {
                                RestoreView();
                                listener.onDestination();
                            }
                        }

                        currentscale = mAttacher.getScale();

                        iv_image.invalidate();
                    }

                    // Drops any queued redraw so only this frame's repost remains, then aims for
                    // one frame every 100 ms: a frame that took 30 ms waits 70 ms, a slower one
                    // waits 10 ms.
                    mhan.removeMessages(100);

                    long gab = System.currentTimeMillis() - test_time;

                    if(gab < 100) {
                        mhan.sendEmptyMessageDelayed(100, 100-gab);
                    }
                    else {
                        mhan.sendEmptyMessageDelayed(100, 10);
                    }

                }
                break;
                // Spot matches posted by the worker thread; arg1 is the seconds since the previous
                // report. An empty list is not reported.
                case 9999: {
                    Vector<Spot_data> list = (Vector<Spot_data>)msg.obj;
                    if(list.size() > 0) {
                        listener.onDetect(msg.arg1, list);
                    }
                }
                break;
                // Posted by StartNevi 100 ms after a route is computed, to show the user's floor
                // and center on the user.
                case 5000: {
                    OnClickMyPos();
                }
                break;
            }
        };
    };


    /**
     * Stores the status flag and text that the next redraw reads.
     */
    private void CenterMessage(boolean b_run, String tv_run) {
        this.b_run = b_run;
        this.tv_run = tv_run;

    }

    /**
     * Parsed beacon.json with the spots to report per major and minor; null when the file was
     * missing or could not be parsed, which turns spot detection off.
     */
    SpotBean bean;
    /**
     * Rebuilds maps, beacons and the three node graphs from map.lbs, then sets the link weights.
     * The file is a run of 4-byte integers read through ByteUtils.toInt, each string being a
     * length followed by that many bytes. An exception during the parse is printed and leaves
     * whatever was read before it.
     */
    private void LoadAll() {
        beconlist.clear();
        obeacon.clear();
        onode.clear();
        onode_e.clear();
        onode_x.clear();
        omap.clear();

        FileInputStream inp = null;
        try {
            inp = new FileInputStream(context.getExternalFilesDir(null).getAbsoluteFile() + "/map.lbs");

            byte[] buffer_int = new byte[4];
            inp.read(buffer_int);
            lbstype = ByteUtils.toInt(buffer_int);

            // A type of 3 or more starts in beacon mode 1.
            if(lbstype < 3) {
                current_lbstype = lbstype;
            }
            else {
                current_lbstype = 1;
            }

            // Floor records: a count, then per floor its id, name, floor numbers, image file name,
            // angle, position, size and mmpx.
            inp.read(buffer_int);
            int icount = ByteUtils.toInt(buffer_int);
            byte[] buffer_str;
            for(int i=0; i<icount; i++) {
                OneMap om = new OneMap();
                inp.read(buffer_int);
                om.mapid = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                int len = ByteUtils.toInt(buffer_int);
                buffer_str = new byte[len];
                inp.read(buffer_str);
                om.mapname = new String(buffer_str);
                inp.read(buffer_int);
                om.floor = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.minfloor = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.totalfloor = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.buildidx = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                len = ByteUtils.toInt(buffer_int);
                buffer_str = new byte[len];
                inp.read(buffer_str);
                om.mapfile = new String(buffer_str);
                inp.read(buffer_int);
                om.angle = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.px = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.py = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.width = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.height = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                om.mmpx = ByteUtils.toInt(buffer_int);
                // rate is mmpx divided by 10, so mmpx 25 gives 2.5; link weights and walking steps
                // multiply pixel distances by it.
                om.rate = (double)om.mmpx / 10;

                String fullmappath = context.getExternalFilesDir(null).getAbsolutePath() + "/" + om.mapfile;
                File map = new File(fullmappath);
                // Floors whose image file is missing are not kept, so getMapInfo returns null for
                // their ids.
                if(map.exists()) {
                    omap.add(om);
                }
            }

            inp.read(buffer_int);
            icount = ByteUtils.toInt(buffer_int);
            for(int i=0; i<icount; i++) {
                OneBeacon ob = new OneBeacon();
                inp.read(buffer_int);
                ob.bidx = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.px = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.py = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.mapid = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.height = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.type = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.major = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                ob.minor = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                int len = ByteUtils.toInt(buffer_int);
                buffer_str = new byte[len];
                inp.read(buffer_str);
                ob.name = new String(buffer_str);

                obeacon.add(ob);
                // Every listed beacon gets a ranging entry, including beacons whose floor was
                // dropped.
                beconlist.add(new iBeconInfo(ob));
            }

            inp.read(buffer_int);
            icount = ByteUtils.toInt(buffer_int);
            // Node records: index, position, map id, type, info index, tap rectangle, name and the
            // list of linked node indices.
            for(int i=0; i<icount; i++) {
                OneNode on = new OneNode();
                OneNode on_e = new OneNode();
                OneNode on_x = new OneNode();
                inp.read(buffer_int);
                on.nidx = ByteUtils.toInt(buffer_int);
                // The three graphs get separate node objects holding the same values, so removing
                // links from one leaves the others intact.
                on_e.nidx = ByteUtils.toInt(buffer_int);
                on_x.nidx = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.px = ByteUtils.toInt(buffer_int);
                on_e.px = ByteUtils.toInt(buffer_int);
                on_x.px = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.py = ByteUtils.toInt(buffer_int);
                on_e.py = ByteUtils.toInt(buffer_int);
                on_x.py = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.mapid = ByteUtils.toInt(buffer_int);
                on_e.mapid = ByteUtils.toInt(buffer_int);
                on_x.mapid = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.type = ByteUtils.toInt(buffer_int);
                on_e.type = ByteUtils.toInt(buffer_int);
                on_x.type = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.infoidx = ByteUtils.toInt(buffer_int);
                on_e.infoidx = ByteUtils.toInt(buffer_int);
                on_x.infoidx = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.rect.left = ByteUtils.toInt(buffer_int);
                on_e.rect.left = ByteUtils.toInt(buffer_int);
                on_x.rect.left = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.rect.top = ByteUtils.toInt(buffer_int);
                on_e.rect.top = ByteUtils.toInt(buffer_int);
                on_x.rect.top = ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                // The file stores width and height, turned here into right and bottom from the
                // same left and top for all three copies.
                on.rect.right = on.rect.left + ByteUtils.toInt(buffer_int);
                on_e.rect.right = on.rect.left + ByteUtils.toInt(buffer_int);
                on_x.rect.right = on.rect.left + ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                on.rect.bottom = on.rect.top + ByteUtils.toInt(buffer_int);
                on_e.rect.bottom = on.rect.top + ByteUtils.toInt(buffer_int);
                on_x.rect.bottom = on.rect.top + ByteUtils.toInt(buffer_int);
                inp.read(buffer_int);
                int len = ByteUtils.toInt(buffer_int);
                buffer_str = new byte[len];
                inp.read(buffer_str);
                on.name = new String(buffer_str);
                on_e.name = new String(buffer_str);
                on_x.name = new String(buffer_str);

                on.name.indexOf("@");

                inp.read(buffer_int);
                int lcnt = ByteUtils.toInt(buffer_int);
                // Links hold node indices, which later code uses as positions in the node lists,
                // so nodes must appear in the file in index order.
                for(int x=0; x<lcnt; x++) {
                    inp.read(buffer_int);
                    int nidx = ByteUtils.toInt(buffer_int);
                    on.nidlnk.add(nidx);
                    on_e.nidlnk.add(nidx);
                    on_x.nidlnk.add(nidx);
                }
                onode.add(on);
                onode_e.add(on_e);
                onode_x.add(on_x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inp != null) {
                try {
                    inp.close();
                } catch (IOException e) {
                }
            }
        }

        // Sets each link's weight while keeping distance aligned index by index with nidlnk, which
        // getDistance relies on: a link is either removed with no weight or gets exactly one. This
        // graph drops cross-floor links from nodes named with "엘리베이터-장애인."; other cross-floor
        // links weigh a fixed 600.
        for(int i=0; i<onode.size(); i++) {
            OneNode n_on = onode.get(i);
            for(int x=0; x<n_on.nidlnk.size();) {
                int nidx = n_on.nidlnk.get(x);
                OneNode on = onode.get(nidx);
                if(n_on.mapid != on.mapid) {
                    if(n_on.name.contains("엘리베이터-장애인.")) {
                        n_on.nidlnk.remove(x);
                        continue;
                    }
                }
                double meter = Math.sqrt(Math.pow(n_on.px - on.px, 2) + Math.pow(n_on.py - on.py, 2));
                try {
                    // Within a floor the weight is pixel length times the rate of the first loaded
                    // map for nodes on map 0 and of the second loaded map for all others; with too
                    // few maps loaded the lookup throws and a factor of 100 is used. A 40 px link
                    // at rate 2.5 weighs 100.
                    meter = meter * ((n_on.mapid == 0) ? omap.get(0).rate : omap.get(1).rate);
                } catch (Exception ex) {
                    meter = meter * 100;
                }
                double meter2 = meter;

                if(n_on.mapid != on.mapid) {
                    meter2 = 600;
                }
                n_on.distance.add((int)meter2);
                x++;
            }
        }

        // The graph used by getPathOld drops cross-floor links from nodes named with "계단.".
        for(int i=0; i<onode_e.size(); i++) {
            OneNode n_on = onode_e.get(i);
            for(int x=0; x<n_on.nidlnk.size();) {
                int nidx = n_on.nidlnk.get(x);
                OneNode on = onode_e.get(nidx);

                if(n_on.mapid != on.mapid) {
                    if(n_on.name.contains("계단.")) {
                        n_on.nidlnk.remove(x);
                        continue;
                    }
                }

                double meter = Math.sqrt(Math.pow(n_on.px - on.px, 2) + Math.pow(n_on.py - on.py, 2));
                try {
                    meter = meter * ((n_on.mapid == 0) ? omap.get(0).rate : omap.get(1).rate);
                } catch (Exception ex) {
                    meter = meter * 100;
                }
                double meter2 = meter;
                if(n_on.mapid != on.mapid) {
                    meter2 = 600;
                }
                n_on.distance.add((int)meter2);
                x++;
            }
        }


        // The evacuation graph records nodes named with "비상탈출구." as exits and drops cross-floor
        // links from nodes named with either elevator name.
        exitlist.clear();
        for(int i=0; i<onode_x.size(); i++) {
            OneNode n_on = onode_x.get(i);

            if(n_on.name.contains("비상탈출구.")) {
                exitlist.add(i);
            }

            for(int x=0; x<n_on.nidlnk.size();) {
                int nidx = n_on.nidlnk.get(x);
                OneNode on = onode_x.get(nidx);

                if(n_on.mapid != on.mapid) {
                    if(n_on.name.contains("엘리베이터-장애인.") || n_on.name.contains("엘리베이터.")) {
                        n_on.nidlnk.remove(x);
                        continue;
                    }
                }

                double meter = Math.sqrt(Math.pow(n_on.px - on.px, 2) + Math.pow(n_on.py - on.py, 2));
                try {
                    meter = meter * ((n_on.mapid == 0) ? omap.get(0).rate : omap.get(1).rate);
                } catch (Exception ex) {
                    meter = meter * 100;
                }
                double meter2 = meter;
                if(n_on.mapid != on.mapid) {
                    meter2 = 600;
                }
                n_on.distance.add((int)meter2);
                x++;
            }
        }
    }

    /**
     * Receives initialisation, spot detections, floor changes, guidance text, arrival, deviation,
     * stair state and map taps. Most calls are made without a null check, so a listener must be
     * set before init.
     */
    public interface BeaconEventListener  {
        public void onInitComplete();
        public void onDetect(int elapsedSeconds, Vector<Spot_data> spotlist);
        public void onChangedMap(int mapid, String mapname);
        public void onNaviMent(int type, String message);
        public void onDestination();
        public void onPathDeviation();
        public void onStateStair(boolean lay_stair);
        public void onTabedMap();
        public void onSelectedPlace(int nodeidx, String name);
    }

    /**
     * Progress of a version check; onDownloadFile gets the file count and the current step, in
     * which -2 and -1 stand for the two data files.
     */
    public interface VersionEventListener  {
        public void onErrorVersionCheck(String erro);
        public void onDetectChangeFile(boolean changed);
        public void onDownloadFile(int cnt, int current);
    }

    public void setOnBeaconEventListener(BeaconEventListener listener) {
        this.listener = listener;
    }

    /**
     * Registers this object with the ranging library as its listener and creates the request
     * queue; scanning starts only in init.
     */
    public BeaconManager(Context context) {
        this.context = context;

        mMinewBeaconManager = MinewBeaconManager.getInstance(context);
        mMinewBeaconManager.setDeviceListener(this);

        mRequestQueue = Volley.newRequestQueue(this.context);
    }

    /**
     * Builds a new manager on every call and stores it in instance.
     */
    public static BeaconManager getInstance(Context context) {
        return instance = new BeaconManager(context);
    }

    /**
     * Returns the ranging library's current adapter state unchanged.
     */
    public BluetoothState checkBluetooth() {
        BluetoothState state = mMinewBeaconManager.checkBluetoothState();
        switch (state) {
            case BluetoothStatePowerOff:
                break;
            case BluetoothStatePowerOn:
                break;
            case BluetoothStateNotSupported:
        }

        return state;
    }

    /**
     * Toggles scanning. A failure to start is swallowed and leaves isScanning true, so the
     * receiver still restarts the scan when Bluetooth turns on.
     */
    public void ClickScan() {
        if (isScanning) {
            isScanning = false;
            if (mMinewBeaconManager != null) {
                mMinewBeaconManager.stopScan();
            }
        } else {
            isScanning = true;
            try {
                mMinewBeaconManager.startScan();
            } catch (Exception ex) {

            }
        }
    }


    @Override
    public void onUpdateState(BluetoothState state) {
        switch (state) {
            case BluetoothStatePowerOff:
                break;
            case BluetoothStatePowerOn:
                break;
            case BluetoothStateNotSupported:
                break;
        }
    }

    /**
     * Processes each ranging round on a new worker thread: rebuilds closelist, reports spot
     * matches, votes the floor and posts the next frame message after 80 ms. Any exception, such
     * as a non-numeric major or minor, abandons the round and is only logged.
     */
    @Override
    public void onRangeBeacons(final List<MinewBeacon> minewBeacons) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (minewBeacons.size() >= 1) {
                        // The library list is ordered before being walked, so spot reports and
                        // closelist entries follow that order.
                        Collections.sort(minewBeacons, comp);

                        // The map screen reads the list on the main thread: it sees it only whole.
                        synchronized (closelist) {
                            closelist.clear();
                            for (int i = 0; i < minewBeacons.size(); i++) {
                                MinewBeacon minewBeacon = minewBeacons.get(i);

                                String name = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_Name).getStringValue();
                                int rssi = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_RSSI).getIntValue();
                                int battery = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_BatteryLevel).getIntValue();
                                String major = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_Major).getStringValue();
                                String minor = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_Minor).getStringValue();


                                int majorV = Integer.parseInt(major);
                                int minorV = Integer.parseInt(minor);
                                int txpower = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_TxPower).getIntValue();
                                int inrage = minewBeacon.getBeaconValue(BeaconValueIndex.MinewBeaconValueIndex_InRage).getIntValue();


                                Vector<Spot_data> dlist = new Vector<Spot_data>();

                                // Every spot in beacon.json with this beacon's major and minor is
                                // reported together; dettime is updated once per matching beacon.
                                if(bean != null && bean.spot_data.size() > 0) {
                                    boolean is_detected = false;
                                    for(int x=0; x<bean.spot_data.size(); x++) {
                                        if(bean.spot_data.get(x).minor.equals(minor) && bean.spot_data.get(x).major.equals(major)) {
                                            if(!is_detected) {
                                                dettime = System.currentTimeMillis();
                                            }
                                            dlist.add(bean.spot_data.get(x));
                                            is_detected = true;
                                        }
                                    }
                                    if(is_detected && dlist.size() > 0) {
                                        long now = System.currentTimeMillis();
                                        long gab = now - lasttime;

                                        // Elapsed seconds since the previous report, capped at
                                        // 10000000; the first report after init measures from 0
                                        // and so hits the cap.
                                        gab = gab / 1000;
                                        if(gab >10000000) {
                                            gab = 10000000;
                                        }
                                        lasttime = now;
                                        Message msg = Message.obtain();
                                        msg.what = 9999;
                                        msg.arg1 = (int)gab;
                                        msg.obj = dlist;
                                        mhan.sendMessage(msg);
                                    }
                                }

                                // Distance uses a fixed reference power of -59 rather than the
                                // beacon's advertised txpower, rounded to two decimals.
                                double txp = -59;
                                double meter = mesureMeter(txp, rssi);
                                meter = Double.parseDouble(String.format(Locale.US, "%.2f", meter));

                                // Only beacons listed in map.lbs and marked isOk enter closelist;
                                // the distance is stored on the entry either way.
                                for (int x = 0; x < beconlist.size(); x++) {
                                    if (beconlist.get(x).major == majorV && beconlist.get(x).minor == minorV) {

                                        beconlist.get(x).setMeter(meter);
                                        if(beconlist.get(x).isOk) {
                                            closelist.add(beconlist.get(x));
                                        }
                                        break;
                                    }
                                }
                            }

                            Collections.sort(closelist, comp2);

                            // A floor vote must repeat before current_map follows: map 0 takes
                            // over on the second consecutive round, any other floor on the fourth.
                            // A vote of -1, from an empty list, leaves the count as it is.
                            int mapid = getMapIdFromList();

                            if(mapid >= 0) {
                                if(lastmapid != mapid) {
                                    lastmapid = mapid;
                                    lastmapcnt = 1;
                                }
                                else {
                                    lastmapcnt++;

                                    if(mapid == 0) {
                                        if(lastmapcnt > 1) {
                                            current_map = mapid;
                                        }
                                    }
                                    else {
                                        if(lastmapcnt > 3) {
                                            current_map = mapid;
                                        }
                                    }
                                }
                            }

                            // Beacons on other floors are removed, so every closelist entry is on
                            // current_map.
                            for (int i = 0; i < closelist.size();) {
                                if (closelist.get(i).mapId != current_map) {
                                    closelist.remove(i);
                                    continue;
                                }
                                i++;
                            }
                        }
                    }

                    // Asks the handler to finish initialisation once the first usable beacon is
                    // heard.
                    if(closelist.size() > 0 && !isInit) {
                        mhan.sendEmptyMessage(10);
                    }

                    // Replaces the pending redraw with the next frame message, so the loop is
                    // paced by ranging: replay (15) for type 0 during a route, plain redraw (100)
                    // for type 3, beacon positioning (20) otherwise.
                    mhan.removeMessages(100);

                    Message msg = Message.obtain();

                    if(endnidx >= 0) {
                        if(current_lbstype == 0) {
                            msg.what = 15;
                        }
                        else if(current_lbstype == 3) {
                            msg.what = 100;
                        }
                        else {
                            msg.what = 20;
                        }
                    }
                    else {
                        msg.what = 20;
                    }
                    mhan.sendMessageDelayed(msg, 80);

                } catch (Exception e) {
                    Log.d("1234", "err:" + e.toString());
                }
            }

        });
        thread.start();
    }

    @Override
    public void onAppearBeacons(List<MinewBeacon> minewBeacons) {

    }

    @Override
    public void onDisappearBeacons(List<MinewBeacon> minewBeacons) {

    }

    // Log-distance path loss estimate with a path loss exponent of 2
    private double mesureMeter(double txPower, double rssi) {
        // An RSSI of -79 with a reference of -59 gives 10^(20/20) = 10 m; every 6 dB weaker
        // roughly doubles the estimate.
        return Math.pow(10, (txPower - rssi) / (10 * 2));
    }

    /**
     * Centers the middle of the floor image in the view at the current zoom.
     */
    public void moveCenter() {
        Matrix matrix = mAttacher.getDisplayMatrix();
        RectF rectF =  mAttacher.getDisplayRect();
        int viewwidthD = iv_image.getWidth() / 2;
        int viewheightD = iv_image.getHeight() / 2;
        double originX = mapBitmap.getWidth() / 2;
        double originY = mapBitmap.getHeight() / 2;

        matrix.postTranslate(-rectF.left,-rectF.top);

        matrix.postTranslate((int) (viewwidthD - (rectF.width() * originX) / mapBitmap.getWidth()), (int) (viewheightD - (rectF.height() * originY) / mapBitmap.getHeight()));

        mAttacher.setDisplayMatrix(matrix);

        iv_image.invalidate();
    }

    /**
     * Centers cx, cy in the view. A bitmap point x shows at rectF.left + rectF.width() * x /
     * bitmap width, so after moving the image to the origin the shift is half the view minus that
     * product.
     */
    private void moveMyPos() {
        Matrix matrix = mAttacher.getDisplayMatrix();
        RectF rectF =  mAttacher.getDisplayRect();

        matrix.postTranslate(-rectF.left,-rectF.top);

        int viewwidthD = iv_image.getWidth() / 2;
        int viewheightD = iv_image.getHeight() / 2;

        matrix.postTranslate((int) (viewwidthD - (rectF.width() * cx) / mapBitmap.getWidth()), (int) (viewheightD - (rectF.height() * cy) / mapBitmap.getHeight()));

        mAttacher.setDisplayMatrix(matrix);

        iv_image.invalidate();
    }

    /**
     * Must be set before goFloor, which does nothing without a view.
     */
    public void setImageView(ImageView iv_image) {
        this.iv_image = iv_image;
    }

    public void SetMyImage(Bitmap user) {
        this.user = user;
    }


    /**
     * Linear search by map id; returns null for an id that is not loaded, and callers such as
     * goFloor and the redraw read its fields directly.
     */
    public OneMap getMapInfo(int mapid) {
        for(int i=0; i<omap.size(); i++) {
            if(omap.get(i).mapid == mapid) {
                return omap.get(i);
            }
        }

        return null;
    }

    /**
     * Nearest node to (px, py) on current_map by straight-line pixel distance, skipping names that
     * contain "@!#". Returns null when current_map has no such node; as a side effect second gets
     * the node that was best just before the final winner.
     */
    private OneNode getNode(int px, int py, int type) {
        int min_value = 999999999;
        OneNode one = null;
        OneNode two = null;
        for(int i=0; i<onode.size(); i++) {
            OneNode tmpone = onode.get(i);
            if(current_map != tmpone.mapid) {
                continue;
            }

            if(tmpone.name.contains("@!#")) {
                continue;
            }

            int min_value2 = (int) Math.sqrt(Math.pow(Math.abs(px - tmpone.px), 2) + Math.pow(Math.abs(py - tmpone.py), 2));
            if(min_value2 < min_value) {
                min_value = min_value2;
                two = one;
                one = tmpone;
            }
        }

        second = two;

        return one;
    }

    // Samples points along every link of the node (one per 200 px) and returns the one closest to (px, py)
    private Point getNodePoint(OneNode node, int px, int py) {
        // A 650 px link gives dd 3, so points at 1/4, 2/4, 3/4 and 4/4 of the way plus the far
        // node again; a 300 px link (dd 1) gives its midpoint and far end; shorter or cross-floor
        // links give only the far node. The node itself is added last, and ties keep the earlier
        // point.
        Vector<Point> tmpL = new Vector<Point>();

        for(int i=0; i<node.nidlnk.size(); i++) {
            OneNode on = onode.get(node.nidlnk.get(i));

            double dd = (int) Math.sqrt(Math.pow(node.px - on.px, 2) + Math.pow(node.py - on.py, 2)) / 200;

            if (node.mapid != on.mapid || dd <= 0) {
                tmpL.add(new Point(on.px, on.py));
                continue;
            }

            if(dd == 1) {
                int tx = (on.px - node.px) / 2 + node.px;
                int ty = (on.py - node.py) / 2 + node.py;

                tmpL.add(new Point(tx, ty));
                tmpL.add(new Point(on.px, on.py));
                continue;
            }

            for(int x=1; x<=dd+1; x++) {
                int tx = (on.px - node.px) * x / (int)(dd + 1) + node.px;
                int ty = (on.py - node.py) * x / (int)(dd + 1) + node.py;

                tmpL.add(new Point(tx, ty));
            }

            tmpL.add(new Point(on.px, on.py));
        }

        tmpL.add(new Point(node.px, node.py));


        last_pntl = tmpL;
        int min_value = 999999999;
        Point one = null;
        for(int i=0; i<tmpL.size(); i++) {
            Point tmpone = tmpL.get(i);

            int min_value2 = (int) Math.sqrt(Math.pow(Math.abs(px - tmpone.x), 2) + Math.pow(Math.abs(py - tmpone.y), 2));
            if(min_value2 < min_value) {
                min_value = min_value2;
                one = tmpone;
            }
        }

        return one;
    }

    /**
     * Shows a floor. On a change it decodes the image, builds a new display bitmap, canvas and
     * zoom controller, fixes the zoom range, moves cx, cy onto the route's first node on that
     * floor and tells the listener. Either way it cancels the pending redraw and restarts the loop
     * with message 20 after 600 ms; the map id must belong to a loaded floor.
     */
    public void goFloor(int mapid) {
        if(iv_image == null) {
            return;
        }
        int showfloor = mapid / 1000 % 1000;

        int last_map_id = showed_map;
        showed_map = mapid;

        if(last_map_id != mapid) {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Decodes at the file's own pixel size, so node and beacon coordinates from map.lbs
            // match the bitmap.
            options.inScaled = false;
            options.inJustDecodeBounds = false;

            OneMap om = getMapInfo(mapid);
            mapBitmap = BitmapFactory.decodeFile(context.getExternalFilesDir(null).getAbsolutePath() + "/" + om.mapfile, options);

            displayBitmap = Bitmap.createBitmap(mapBitmap.getWidth(), mapBitmap.getHeight(), Bitmap.Config.RGB_565);
            canvas = new Canvas(displayBitmap);
            canvas.drawColor(0xffd8dbd4);
            iv_image.setImageBitmap(displayBitmap);
            iv_image.invalidate();

            mAttacher = new PhotoViewAttacher(iv_image);
            mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    listener.onTabedMap();

                    // Tap coordinates arrive as fractions of the image and are turned back into
                    // bitmap pixels for tabMap.
                    if(mapBitmap != null) {
                        int px = (int)(mapBitmap.getWidth() * x);
                        int py = (int)(mapBitmap.getHeight() * y);

                        tabMap(px, py);
                    }
                }
            });

            WindowManager w = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
            Display d = w.getDefaultDisplay();
            Point p = new Point();
            d.getSize(p);
            int width = p.x;

            // Minimum zoom is image width over screen width, capped at 1.5: a 2160 px image on a
            // 1080 px screen gives 2.0, cut to 1.5.
            OneMulti = ((double)mapBitmap.getWidth() / (double)width);
            if(OneMulti > 1.5) {
                OneMulti = 1.5;
            }

            mAttacher.setMinimumScale((float) (OneMulti));
            mAttacher.setMaximumScale((float) (OneMulti * 6));
            mAttacher.update();

            int sellast = 0;
            // Finds the route node nearest to cx, cy on the previous target's floor, so the search
            // for a start on the new floor begins from there.
            if(last_node != null && shortpath != null) {
                int min_value = 999999999;
                for(int i=0; i<shortpath.size(); i++) {
                    OneNode on = onode.get(shortpath.get(i));
                    if(on.mapid == last_node.mapid) {
                        int min_value2 = (int) Math.sqrt(Math.pow(Math.abs(cx - on.px), 2) + Math.pow(Math.abs(cy - on.py), 2));
                        if (min_value2 < min_value) {
                            min_value = min_value2;
                            sellast = i;
                        }
                    }
                }
            }

            // Places the marker on the first route node of the new floor at or after that point,
            // so the route drawing has a start after a floor change.
            if(shortpath != null) {
                for(int i=sellast; i<shortpath.size(); i++) {
                    OneNode on = onode.get(shortpath.get(i));
                    if(on.mapid == showed_map) {
                        last_node = on;
                        last_cx = on.px;
                        last_cy = on.py;
                        cx = last_cx;
                        cy = last_cy;
                        break;
                    }
                }
            }

            // Outside navigation the zoom resets and the map recenters; during navigation this
            // happens only when the user is on map 0.
            if(endnidx == -1) {
                mhan.sendEmptyMessageDelayed(MSG_DOUBLE_MAP, 100);
            }
            else {
                if(current_map == 0) {
                    mhan.sendEmptyMessageDelayed(MSG_DOUBLE_MAP2, 100);
                }
            }

            listener.onChangedMap(showed_map, om.mapname);
        }

        mhan.removeMessages(100);
        mhan.sendEmptyMessageDelayed(20, 600);
    }

    /**
     * Shows the node's floor and centers on it after 500 ms, once goFloor's new zoom controller is
     * in place.
     */
    public void goStartPos(int nidx) {
        OneNode on = onode.get(nidx);

        goFloor(on.mapid);

        cx = on.px;
        cy = on.py;

        mhan.sendEmptyMessageDelayed(MSG_MY_POS_TO_CENTER, 500);
    }

    public void setRotate(boolean is_rotate) {
        isRotate = is_rotate;
    }

    /**
     * Registers the Bluetooth receiver, makes the data directory, draws the default user marker,
     * reads beacon.json, starts scanning, loads map.lbs, checks GPS and registers the sensors, in
     * that order.
     */
    public void init() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);

        File file = new File(context.getExternalFilesDir(null).getAbsolutePath());
        if (!file.exists()) {
            file.mkdirs();
        }

        // Default user marker: a green filled circle of radius 30 in a 64 by 64 bitmap.
        user = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas tempcanvas = new Canvas(user);

        Paint tempPaint = new Paint();
        tempPaint.setColor(0xff00ff00);
        tempPaint.setAntiAlias(true);
        tempcanvas.drawCircle(32, 32, 30, tempPaint);

        lasttime = 0;

        // A missing or unreadable beacon.json leaves bean null, which turns spot detection off.
        bean = null;
        try {
            File file2 = new File(context.getExternalFilesDir(null).getAbsolutePath(), "beacon.json");

            FileInputStream stream = new FileInputStream(file2);
            StringBuffer fileContent = new StringBuffer("");

            byte[] buffer = new byte[1024];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                fileContent.append(new String(buffer, 0, n));
            }

            String jsonm = fileContent.toString();

            Gson gson = new Gson();
            bean = gson.fromJson(jsonm, SpotBean.class);
        } catch (Exception ex) {

        }

        // Starts scanning only because isScanning is false at this point; calling init a second
        // time would toggle it off.
        ClickScan();

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        // Starts the frame loop; it draws nothing until goFloor has loaded a floor image.
        mhan.sendEmptyMessage(20);

        LoadAll();

        // 내 위치 정보 확인
        gps = new GpsInfo(context);
        if (gps.isGetLocation()) {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
        }
        else {
            gps.showSettingsAlert();
        }

        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // 센서 속도 설정
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_NORMAL);


        // The step counter is optional; without it step stays 0.
        Sensor senStepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if(senStepCounter != null) {
            sensorManager.registerListener(this, senStepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Stops scanning and unregisters the receiver and sensors that init registered.
     */
    public void StopProcess() {
        if (isScanning) {
            isScanning = false;
            if (mMinewBeaconManager != null) {
                mMinewBeaconManager.stopScan();
            }
        }

        context.unregisterReceiver(mReceiver);
        sensorManager.unregisterListener(this);
        // The redraw (100) posts itself again and again: it ends here with the other pending messages.
        mhan.removeCallbacksAndMessages(null);
    }

    /**
     * Matches the keyword, upper-cased and without spaces, against the node name plus floor name.
     * "a b" becomes "AB". The single space inserted between name and floor name means a keyword
     * spanning both never matches, and nodes whose names contain "@" are never listed.
     */
    public Vector<OneNode> searchKwd(String kwd) throws CloneNotSupportedException {
        Vector<OneNode> list = new Vector<OneNode>();

        kwd = kwd.toUpperCase().replaceAll(" ", "");

        for(int i=0; i<onode.size(); i++) {
            OneNode on = onode.get(i);
            if(on.name.contains("@")) {
                continue;
            }
            String full_name = on.name;
            if(getMapInfo(on.mapid) != null) {
                full_name =   on.name.replaceAll(" ", "") + " " + getMapInfo(on.mapid).mapname.replaceAll(" ", "");
            }
            else {
                full_name =   on.name.replaceAll(" ", "");
            }

            full_name = full_name.toUpperCase();

            if(full_name.contains(kwd)) {
                list.add(on);
            }
        }

        return list;
    }

    /**
     * True when some spot whose target_code contains code uses a major and minor among the beacons
     * in closelist. A missing bean, an empty closelist or a non-numeric major or minor gives
     * false.
     */
    public boolean isThereBeacon(String code) {
        if (bean == null || bean.spot_data.size() == 0) {
            return false;
        }

        if (closelist == null || closelist.size() == 0) {
            return false;
        }

        boolean is_there = false;
        try {
            for (int i = 0; i < bean.spot_data.size(); i++) {
                if (bean.spot_data.get(i).target_code.contains(code)) {
                    for (int x = 0; x < closelist.size(); x++) {
                        if (closelist.get(x).major == Integer.parseInt(bean.spot_data.get(i).major)
                                && closelist.get(x).minor == Integer.parseInt(bean.spot_data.get(i).minor)) {
                            is_there = true;
                            break;
                        }
                    }
                }
                if (is_there) {
                    break;
                }
            }
        } catch (Exception e) {

        }
        return is_there;
    }

    /**
     * Switches between the normal and the enlarged navigation layout. The navigation view, three
     * times as wide and twice as tall, is offset by minus one width and minus half a height, so
     * its center stays where the normal view's center was: -W + 1.5W = 0.5W across and -H/2 + H =
     * H/2 down.
     */
    public void ViewChange(boolean is_nevi) {
        if(!isfirst) {
            isfirst = true;
            oriViewWidth = iv_image.getWidth();
            neviViewWidth = oriViewWidth * 3;
            oriViewheight = iv_image.getHeight();
            neviViewheight = oriViewheight * 2;
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)iv_image.getLayoutParams();

        int perwidth = 0;
        int height = 0;

        if(is_nevi) {
            // In navigation the allowed zoom runs from half to three times OneMulti.
            mAttacher.setMinimumScale((float) (OneMulti * 0.5));
            mAttacher.setMaximumScale((float) (OneMulti * 3));
            mAttacher.update();

            perwidth = neviViewWidth;
            height = neviViewheight;

            layoutParams.leftMargin = -iv_image.getWidth();
            layoutParams.topMargin = -iv_image.getHeight()/2;
        }
        else {
            mAttacher.setMinimumScale((float) (OneMulti));
            mAttacher.setMaximumScale((float) (OneMulti * 6));
            mAttacher.update();

            perwidth = oriViewWidth;
            height = oriViewheight;

            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
        }

        layoutParams.width = perwidth;
        layoutParams.height = height;
        iv_image.setLayoutParams(layoutParams);
    }

    /**
     * Outside navigation only: shows the user's floor and centers on the beacon estimate after 500
     * ms.
     */
    public void OnClickMyPos() {
        if(iv_image == null) {
            return;
        }

        if(endnidx >= 0) {
            return;
        }

        if(current_map >= 0) {
            showCurrentMap();
        }

        cx = myx;
        cy = myy;

        mhan.sendEmptyMessageDelayed(MSG_MY_POS_TO_CENTER, 500);
    }

    /**
     * Ends navigation: clears route and target, hides the marker until the next estimate, stops
     * stepping, unrotates and returns to the normal layout.
     */
    public void RestoreView() {
        shortpath = null;

        endnidx = -1;

        cx = -1;
        cy = -1;

        addx = 0;
        addy = 0;

        iv_image.setRotation(0);
        ViewChange(false);
    }

    /**
     * Starts routing from the node nearest the beacon estimate to endnidx; without a heard beacon
     * only the layout changes. The pages are the route indices where the floor changes, so floors
     * A, A, B, B, C give pagepath 0, 2, 4 and max_map 3; centering on the user follows after 100
     * ms.
     */
    public void StartNevi(int endnidx) {
        this.endnidx = endnidx;

        if(endnidx >= 0) {
            addx = 0;
            addy = 0;

            // With no beacon in range there is no current position to start from.
            OneNode one = closelist.size() > 0 ? getNode((int)myx, (int)myy, closelist.get(0).beacon.type) : null;
            ViewChange(true);

            if(this.endnidx != -1 && one != null) {
                long startTime = System.currentTimeMillis();
                if (isOldman) {
                    shortpath = getPathOld(onode_e.size(), one.nidx, this.endnidx);
                } else {
                    shortpath = getPath(onode.size(), one.nidx, this.endnidx);
                }

                if (shortpath.size() > 0) {
                    int firstnode = onode.get(shortpath.get(0)).mapid;

                    curr_map = 1;
                    max_map = 1;

                    pagepath.clear();
                    pagepath.add(0);
                    for(int i=1; i<shortpath.size(); i++) {
                        if(onode.get(shortpath.get(i)).mapid != firstnode) {
                            max_map++;
                            pagepath.add(i);

                            firstnode = onode.get(shortpath.get(i)).mapid;
                        }
                    }
                }

                mhan.sendEmptyMessageDelayed(5000, 100);
            }
        }
    }

    /**
     * Starts a simulated walk from startidx: resets the replay index, computes the route and shows
     * its first node's floor.
     */
    public void StartNevi(int startidx, int endnidx) {
        this.endnidx = endnidx;

        if(endnidx >= 0) {
            addx = 0;
            addy = 0;

            simulate_idx = 0;
            if(endnidx != -1 && startidx != -1) {
                long startTime = System.currentTimeMillis();
                if (isOldman) {
                    shortpath = getPathOld(onode.size(), startidx, this.endnidx);
                } else {
                    shortpath = getPath(onode.size(), startidx, this.endnidx);
                }

                ViewChange(true);

                if(shortpath.size() > 0) {
                    goStartPos(shortpath.get(0));
                }
            }
        }
    }

    // Dijkstra shortest path from sidx to eidx over onode; returns the node indices from start to end
    private Vector<Integer> getPath(int NODE_MAX, int sidx, int eidx) {
        // Visits each node once, picking the unvisited node with the smallest distance by linear
        // scan and relaxing every other node through getDistance, so one search costs about N
        // squared link lookups. The path is rebuilt by following edgeTo back from eidx and
        // prepending; sidx equal to eidx gives a one-node path.
        Vector<Integer> killnode = new Vector<Integer>();

        int[] visited = new int[NODE_MAX];
        int[] distanceTo = new int[NODE_MAX];
        int[] edgeTo = new int[NODE_MAX];

        for(int i=0; i<NODE_MAX; i++) {
            visited[i] = 0;
            distanceTo[i] = 999999;
        }

        distanceTo[sidx] = 0;

        int u_idx = sidx;
        for(int i=0; i<NODE_MAX; i++) {
            int min = 9999999;
            for(int x=0; x<NODE_MAX; x++) {
                if(min > distanceTo[x] && visited[x] == 0) {
                    min = distanceTo[x];
                    u_idx = x;
                }
            }

            visited[u_idx] = 1;

            for(int x=0; x<NODE_MAX; x++) {
                int k = getDistance(u_idx, x);

                if(distanceTo[x] > distanceTo[u_idx] + k && k != 999999) {
                    distanceTo[x] = distanceTo[u_idx] + k;

                    edgeTo[x] = u_idx;
                }
            }
        }

        // A destination the start cannot reach has no route: an empty path.
        if(distanceTo[eidx] == 999999) {
            return killnode;
        }

        System.out.print(eidx);
        killnode.add(0, eidx);
        while(eidx != sidx) {
            killnode.add(0, edgeTo[eidx]);
            eidx = edgeTo[eidx];
        }

        return killnode;
    }

    // Same as getPath but over the evacuation graph onode_x
    private Vector<Integer> getPathExit(int NODE_MAX, int sidx, int eidx) {
        // Same search and reconstruction as getPath, with link weights from onode_x.
        Vector<Integer> killnode = new Vector<Integer>();

        int[] visited = new int[NODE_MAX];
        int[] distanceTo = new int[NODE_MAX];
        int[] edgeTo = new int[NODE_MAX];

        for(int i=0; i<NODE_MAX; i++) {
            visited[i] = 0;
            distanceTo[i] = 999999;
        }

        distanceTo[sidx] = 0;

        int u_idx = sidx;
        for(int i=0; i<NODE_MAX; i++) {
            int min = 9999999;
            for(int x=0; x<NODE_MAX; x++) {
                if(min > distanceTo[x] && visited[x] == 0) {
                    min = distanceTo[x];
                    u_idx = x;
                }
            }

            visited[u_idx] = 1;

            for(int x=0; x<NODE_MAX; x++) {
                int k = getDistanceExit(u_idx, x);

                if(distanceTo[x] > distanceTo[u_idx] + k && k != 999999) {
                    distanceTo[x] = distanceTo[u_idx] + k;

                    edgeTo[x] = u_idx;
                }
            }
        }

        // A destination the start cannot reach has no route: an empty path.
        if(distanceTo[eidx] == 999999) {
            return killnode;
        }

        System.out.print(eidx);
        killnode.add(0, eidx);
        while(eidx != sidx) {
            killnode.add(0, edgeTo[eidx]);
            eidx = edgeTo[eidx];
        }

        return killnode;
    }

    // Same as getPath but over the graph onode_e used in the elderly mode
    private Vector<Integer> getPathOld(int NODE_MAX, int sidx, int eidx) {
        // Same search and reconstruction as getPath, with link weights from onode_e.
        Vector<Integer> killnode = new Vector<Integer>();

        int[] visited = new int[NODE_MAX];
        int[] distanceTo = new int[NODE_MAX];
        int[] edgeTo = new int[NODE_MAX];

        for(int i=0; i<NODE_MAX; i++) {
            visited[i] = 0;
            distanceTo[i] = 999999;
        }

        distanceTo[sidx] = 0;

        int u_idx = sidx;
        for(int i=0; i<NODE_MAX; i++) {
            int min = 9999999;
            for(int x=0; x<NODE_MAX; x++) {
                if(min > distanceTo[x] && visited[x] == 0) {
                    min = distanceTo[x];
                    u_idx = x;
                }
            }

            visited[u_idx] = 1;

            for(int x=0; x<NODE_MAX; x++) {
                int k = getDistanceOld(u_idx, x);

                if(distanceTo[x] > distanceTo[u_idx] + k && k != 999999) {
                    distanceTo[x] = distanceTo[u_idx] + k;

                    edgeTo[x] = u_idx;
                }
            }
        }

        // A destination the start cannot reach has no route: an empty path.
        if(distanceTo[eidx] == 999999) {
            return killnode;
        }

        System.out.print(eidx);
        killnode.add(0, eidx);
        while(eidx != sidx) {
            killnode.add(0, edgeTo[eidx]);
            eidx = edgeTo[eidx];
        }

        return killnode;
    }

    /**
     * Weight of the direct link from start to end in onode, or 999999 when none; callers treat
     * 999999 as no edge.
     */
    private int getDistance(int start, int end) {
        OneNode one = onode.get(start);

        for(int i=0; i<one.nidlnk.size(); i++) {
            if(one.nidlnk.get(i) == end) {
                return one.distance.get(i);
            }
        }
        return 999999;
    }

    /**
     * Direct link weight in the evacuation graph, 999999 when there is no link.
     */
    private int getDistanceExit(int start, int end) {
        OneNode one = onode_x.get(start);

        for(int i=0; i<one.nidlnk.size(); i++) {
            if(one.nidlnk.get(i) == end) {
                return one.distance.get(i);
            }
        }
        return 999999;
    }

    /**
     * Direct link weight in the onode_e graph, 999999 when there is no link.
     */
    private int getDistanceOld(int start, int end) {
        OneNode one = onode_e.get(start);

        for(int i=0; i<one.nidlnk.size(); i++) {
            if(one.nidlnk.get(i) == end) {
                return one.distance.get(i);
            }
        }
        return 999999;
    }

    // Shortest path length from sidx to eidx over onode
    private int getDistance(int NODE_MAX, int sidx, int eidx) {
        // Returns 999999 when eidx cannot be reached from sidx.
        int[] visited = new int[NODE_MAX];
        int[] distanceTo = new int[NODE_MAX];
        int[] edgeTo = new int[NODE_MAX];

        for(int i=0; i<NODE_MAX; i++) {
            visited[i] = 0;
            distanceTo[i] = 999999;
        }

        distanceTo[sidx] = 0;

        int u_idx = sidx;
        for(int i=0; i<NODE_MAX; i++) {
            int min = 9999999;
            for(int x=0; x<NODE_MAX; x++) {
                if(min > distanceTo[x] && visited[x] == 0) {
                    u_idx = x;
                    min = distanceTo[x];
                }
            }

            visited[u_idx] = 1;

            for(int x=0; x<NODE_MAX; x++) {
                int k = getDistance(u_idx, x);

                if(distanceTo[x] > distanceTo[u_idx] + k && k != 999999) {
                    distanceTo[x] = distanceTo[u_idx] + k;

                    edgeTo[x] = u_idx;
                }
            }
        }

        return distanceTo[eidx];
    }

    // Shortest path length from sidx to eidx over the evacuation graph onode_x
    private int getDistanceExit(int NODE_MAX, int sidx, int eidx) {
        // Returns 999999 when eidx cannot be reached from sidx in the evacuation graph.
        int[] visited = new int[NODE_MAX];
        int[] distanceTo = new int[NODE_MAX];
        int[] edgeTo = new int[NODE_MAX];

        for(int i=0; i<NODE_MAX; i++) {
            visited[i] = 0;
            distanceTo[i] = 999999;
        }

        distanceTo[sidx] = 0;

        int u_idx = sidx;
        for(int i=0; i<NODE_MAX; i++) {
            int min = 9999999;
            for(int x=0; x<NODE_MAX; x++) {
                if(min > distanceTo[x] && visited[x] == 0) {
                    u_idx = x;
                    min = distanceTo[x];
                }
            }

            visited[u_idx] = 1;

            for(int x=0; x<NODE_MAX; x++) {
                int k = getDistanceExit(u_idx, x);

                if(distanceTo[x] > distanceTo[u_idx] + k && k != 999999) {
                    distanceTo[x] = distanceTo[u_idx] + k;

                    edgeTo[x] = u_idx;
                }
            }
        }

        return distanceTo[eidx];
    }

    /**
     * Votes the floor from the three nearest beacons, the nearest counting twice. Floors 5, 7, 7
     * give 5 with 2 votes and 7 with 2, a tie won by whichever key HashMap returns first; floors
     * 5, 7, 9 give 5. With one or two beacons the nearest beacon's floor is returned.
     */
    private int getMapIdFromList() {
        int ret = -1;
        if(closelist.size() == 0) {
            return -1;
        }

        if(closelist.size() < 3) {
            return closelist.get(0).mapId;
        }
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();

        map.put(closelist.get(0).mapId, 2);


        for(int i=1; i<3; i++) {
            if(map.get(closelist.get(i).mapId) != null) {
                int one = map.get(closelist.get(i).mapId);

                one++;
                map.put(closelist.get(i).mapId, one);
            }
            else {
                map.put(closelist.get(i).mapId, 1);
            }
        }

        if(map.size() == 1) {
            for(int mapid : map.keySet()) {
                ret = mapid;
                break;
            }
        }
        else if(map.size() == 2) {
            Vector<Integer> mapidlst = new Vector<Integer>();

            for(int mapid : map.keySet()) {
                mapidlst.add(mapid);
            }

            if(map.get(mapidlst.get(0)) > map.get(mapidlst.get(1))) {
                ret = mapidlst.get(0);
            }
            else if(map.get(mapidlst.get(0)) < map.get(mapidlst.get(1))) {
                ret = mapidlst.get(1);
            }
            else {
                ret = mapidlst.get(0);
            }
        }
        else if(map.size() == 3){
            Vector<Integer> mapidlst = new Vector<Integer>();

            for(int mapid : map.keySet()) {
                mapidlst.add(mapid);
            }

            if(map.get(mapidlst.get(0)) == 2) {
                ret = mapidlst.get(0);
            }
            else if(map.get(mapidlst.get(1)) == 2) {
                ret = mapidlst.get(1);
            }
            else {
                ret = mapidlst.get(2);
            }
        }

        return ret;
    }

    /**
     * Writes one heading into the ring buffer; comindex wraps from 15 back to 0 and marks the
     * buffer full.
     */
    private void changeAzimut(float azimut) {
        if(azimut < 0) {
            azimut = azimut + 360;
        }
        mAzimutArray[comindex++] = azimut;

        if(COM_DATA_SIZE <= comindex) {
            comindex = 0;
            full = true;
        }
    }

    /**
     * Keeps the latest accelerometer and magnetic arrays and, once both exist, derives a heading
     * from the rotation matrix for the buffer; the step counter value is stored as read.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_STEP_COUNTER){
            step = (int)event.values[0];
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        if (mGravity != null && mGeomagnetic != null) {
            // 기기의 자세를 추정할 수 있는 3×3 회전 행렬을 얻는 데 사용되는 중력값과 지자기값을 활용한다
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity,
                    mGeomagnetic);



            if (success) {

                float orientation[] = new float[3];

                SensorManager.getOrientation(R, orientation);

                mAzimut = (float) Math.toDegrees(orientation[0]); // 방위값
                mPitch = (float) Math.toDegrees(orientation[1]);
                mRoll = (float) Math.toDegrees(orientation[2]);


                // Heading in degrees from the rotation matrix's in-plane terms, wrapped into 0 to
                // 359.
                int rotation = (int) Math.toDegrees(Math.atan2(R[1] - R[3], R[0] + R[4]));

                if (rotation < 0) rotation = rotation + 360;

                changeAzimut(rotation);
            }
        }
    }

    // Average of the buffered azimuths without the minimum and maximum, unwrapped around the first sample
    private float getChangedAzimut() {
        // Samples 350, 10 and 5 unwrap around the first to 350, 370 and 365, so an average across
        // north does not collapse toward 180. Before the first full lap it returns the slot about
        // to be written, which is still 0.
        if(full) {
            float[] tmpArray = new float[COM_DATA_SIZE];
            tmpArray[0] = mAzimutArray[0];

            for(int i=1; i<COM_DATA_SIZE; i++) {
                float first = tmpArray[0];
                float second = mAzimutArray[i];

                if(first > second) {
                    if(first - second > 180) {
                        second += 360;
                    }
                }
                else {
                    if(second - first > 180) {
                        second -= 360;
                    }
                }

                tmpArray[i] = second;
            }

            int max_index = -1;
            int min_index = -1;
            float max_value = -1000.0f;
            float min_value = 1000.0f;

            for(int i=0; i<COM_DATA_SIZE; i++) {
                float value = tmpArray[i];

                if(value < min_value) {
                    min_index = i;
                    min_value = value;
                }

                if(value > max_value) {
                    max_index = i;
                    max_value = value;
                }
            }

            int avg_cnt = 0;
            float avg_total = 0.0f;

            for(int i=0; i<COM_DATA_SIZE; i++) {
                if(min_index == i || max_index == i) {
                    continue;
                }

                avg_total += tmpArray[i];
                avg_cnt++;
            }

            float avg = avg_total / (float)(avg_cnt);

            while(true) {
                if(avg >= 0 && avg <= 360) {
                    break;
                }
                else if(avg < 0){
                    avg += 360;
                }
                else if(avg > 360){
                    avg -= 360;
                }
            }

            return avg;
        }

        return mAzimutArray[comindex];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Nearest node to the beacon estimate; needs a beacon in closelist and a node on current_map.
     */
    public int getMyNodeIdx() {
        return getNode((int)myx, (int)myy, closelist.get(0).beacon.type).nidx;
    }

    /**
     * Same nearest-node search as getNode but from the drawn position cx, cy; it also sets second.
     */
    public OneNode getMyNode() {
        int tmpx = (int)cx;
        int tmpy = (int)cy;
        int min_value = 999999999;
        OneNode one = null;
        OneNode two = null;
        for(int i=0; i<onode.size(); i++) {
            OneNode tmpone = onode.get(i);
            if(current_map != tmpone.mapid) {
                continue;
            }

            if(tmpone.name.contains("@!#")) {
                continue;
            }

            int min_value2 = (int) Math.sqrt(Math.pow(Math.abs(tmpx - tmpone.px), 2) + Math.pow(Math.abs(tmpy - tmpone.py), 2));
            if(min_value2 < min_value) {
                min_value = min_value2;
                two = one;
                one = tmpone;
            }
        }

        second = two;

        return one;
    }

    public void setOldMode(boolean is_old_mode) {
        isOldman = is_old_mode;
    }

    /**
     * Overrides the positioning mode that the frame loop obeys.
     */
    public void settype(int type) {
        current_lbstype = type;
    }


    public void SetStartImage(Bitmap start_pos) {
        this.start_pos = start_pos;
    }

    public void SetEndImage(Bitmap end_pos) {
        this.end_pos = end_pos;
    }

    /**
     * Levels 1 or less give 10, 2 gives 20, 3 gives 30 and 4 or more give 40; the new speed
     * applies from the next simulated segment.
     */
    public void setSpeed(int speed) {
        if(speed <= 1) {
            move_speed = 10;
        }
        else if(speed == 2) {
            move_speed = 20;
        }
        else if(speed == 3) {
            move_speed = 30;
        }
        else if(speed >= 4) {
            move_speed = 40;
        }
    }

    /**
     * Nearest exit from idx by route length over the evacuation graph, or -1 when there are no
     * exits. An unreachable exit scores 999999, which still beats the starting value, so with none
     * reachable the first exit in exitlist is returned.
     */
    public int ExitNodeIndex(int idx) {
        if(exitlist.size() == 0) {
            return -1;
        }

        int ret = -1;
        int min_value2 = 999999999;
        for(int i=0; i<exitlist.size(); i++) {
            int distance = getDistanceExit(onode_x.size(), idx, exitlist.get(i));

            if(distance < min_value2) {
                min_value2 = distance;
                ret = exitlist.get(i);
            }
        }

        return ret;
    }

    // Heading from (x1, y1) to (x2, y2) in degrees, 0 pointing up
    private int getPointAngle(int x1, int y1, int x2, int y2) {
        // From (0, 0) to (0, -10), where y grows downward, atan2 gives -90 degrees, wrapped to
        // 270, plus 90 gives 360, wrapped to 0; a leg toward +x gives 90.
        double radian = Math.atan2(y2 - y1, x2 - x1);
        double degree = radian * 57.29577951308232;

        if(degree < 0) {
            degree += 360;
        }

        double dif = degree + 90;

        if(dif >= 360) {
            dif -= 360;
        }

        return (int) dif;
    }

    // Angle at (x2, y2) between the legs to (x1, y1) and (x3, y3), from 0 to 360 degrees
    private double getAngle ( int x1, int y1, int x2, int y2, int x3, int y3 ) {

        // Legs from (0, 0) to (0, -10) and to (10, 0) give dot 0 and det 100, so 360 - 90 = 270,
        // an angle the guidance counts as a left turn; a straight continuation gives 180.
        double  a = x1 - x2;
        double  b = y1 - y2;
        double  c = x3 - x2;
        double  d = y3 - y2;

        double  dot = a * c + b * d;
        double  det = a * d - b * c;

        double  ang = Math.acos ( dot / ( Math.sqrt ( a * a + b * b ) * Math.sqrt ( c * c + d * d ) ) );
        if ( det <= 0.0 )
            return ang / 3.141592654 * 180.0;
        else
            return 360 - ( ang / 3.141592654 * 180.0 );
    }

    /**
     * Cancels the pending redraw and shows the floor the beacons currently report.
     */
    public void showCurrentMap() {
        mhan.removeMessages(100);

        goFloor(current_map);
    }

    /**
     * True only while a route exists and a destination is set.
     */
    public boolean isNaviMode() {
        if(shortpath != null && endnidx >= 0) {
            return true;
        }

        return false;
    }

    public boolean getInitState() {
        return isInit;
    }

    /**
     * Draws one course segment on a fresh copy of its floor image with a fixed 10 px stroke and
     * markers at their own size. A one-node segment gets a zero-length line, which the round cap
     * shows as a dot.
     */
    public Bitmap getMapImage(OnePath one_path) {
        OneMap om = getMapInfo(one_path.mapid);

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inScaled = false;
        options.inJustDecodeBounds = false;

        Bitmap tmpBitmap = BitmapFactory.decodeFile(context.getExternalFilesDir(null).getAbsolutePath() + "/" + om.mapfile, options);

        Bitmap out_bit = Bitmap.createBitmap(tmpBitmap.getWidth(), tmpBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(out_bit);

        canvas.drawColor(0xffd8dbd4);
        canvas.drawBitmap(tmpBitmap, 0, 0, null);

        tmpBitmap.recycle();

        Paint redPaint = new Paint();
        redPaint.setStrokeWidth(10);  // 선 굵기
        redPaint.setStyle(Paint.Style.STROKE); // 선
        redPaint.setColor(0xffa60000); // 색
        redPaint.setStrokeCap( Paint.Cap.ROUND );
        redPaint.setStrokeJoin( Paint.Join.ROUND );

        Path bpath = new Path();

        for(int i=0; i<one_path.onepath.size(); i++) {
            OneNode one = getNodeInfo(one_path.onepath.get(i));

            if(i == 0) {
                bpath.moveTo(one.px, one.py);
            }
            else {
                bpath.lineTo(one.px, one.py);
            }
        }

        if(one_path.onepath.size() == 1) {
            OneNode one = getNodeInfo(one_path.onepath.get(0));

            bpath.lineTo(one.px, one.py);

            canvas.drawPath(bpath, redPaint);
        }

        canvas.drawPath(bpath, redPaint);

        if(one_path.isStart) {
            if(start_pos != null) {
                OneNode one = getNodeInfo(one_path.onepath.get(0));

                int size = (int)((float)start_pos.getWidth() / 2);
                Rect dest2 = new Rect(one.px-size, one.py-size, one.px+size, one.py+size);
                Rect src = new Rect(0, 0, start_pos.getWidth(), start_pos.getHeight());

                canvas.drawBitmap(start_pos, src, dest2, null);
            }
        }

        if(one_path.isEnd) {
            if(end_pos != null) {
                OneNode one = getNodeInfo(one_path.onepath.get(one_path.onepath.size()-1));

                int size = (int)((float)end_pos.getWidth() / 2 );
                Rect dest2 = new Rect(one.px-size, one.py-size, one.px+size, one.py+size);
                Rect src = new Rect(0, 0, end_pos.getWidth(), end_pos.getHeight());

                canvas.drawBitmap(end_pos, src, dest2, null);
            }
        }


        return out_bit;
    }

    /**
     * Computes a route and splits it into one OnePath per run of nodes on the same floor, the
     * first flagged isStart and the last isEnd; floors A, A, B give two parts. shortpath is
     * cleared afterward so a preview never leaves a route active, and a negative start or end
     * returns an empty list.
     */
    public Vector<OnePath> getCourse(int sidx, int eidx) {
        Vector<OnePath> courselist = new Vector<OnePath>();

        if(eidx < 0 || eidx == -1 || sidx == -1) {

        }
        else {
            if (isOldman) {
                shortpath = getPathOld(onode_e.size(), sidx, eidx);
            } else {
                shortpath = getPath(onode.size(), sidx, eidx);
            }


            if (shortpath.size() > 0) {
                int firstnode = onode.get(shortpath.get(0)).mapid;

                OnePath one = new OnePath();
                one.isStart = true;
                one.mapid = firstnode;
                one.name = getMapInfo(one.mapid).mapname;

                for(int i=0; i<shortpath.size(); i++) {
                    if(onode.get(shortpath.get(i)).mapid != firstnode) {
                        courselist.add(one);

                        one = new OnePath();

                        one.mapid = onode.get(shortpath.get(i)).mapid;
                        one.onepath.add(shortpath.get(i));
                        firstnode = one.mapid;
                        one.name = getMapInfo(one.mapid).mapname;
                    }
                    else {
                        one.onepath.add(shortpath.get(i));
                    }
                }

                one.isEnd = true;
                courselist.add(one);
            }
        }

        shortpath = null;

        return courselist;
    }

    /**
     * Copies the list, not the floor objects in it.
     */
    public Vector<OneMap> getMapList() {
        return (Vector<OneMap>)omap.clone();
    }

    /**
     * Returns the live node list; changes to it affect routing and drawing.
     */
    public Vector<OneNode> getFullNode() {
        return onode;
    }

    /**
     * Asks the server for files newer than the saved version. On a non-empty list it deletes every
     * file in the external files directory and starts the chain at map.lbs; the version is saved
     * only when the chain finishes without a failed file.
     */
    public void versionCheck(int idx, VersionEventListener listener) {
        projectidx = idx;

        this.version_listener = listener;

        String url = ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/pages/getversion.jsp?idx=" + projectidx + "&version=" + new Preparence(context, "verion_info", 0).getPrefrenceData("version", ""));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();

                        filebean = gson.fromJson(response.toString(), DownFileBean.class);

                        if(version_listener != null) {
                            if(filebean.list.size() != 0) {
                                // All existing data is deleted before the first new file arrives,
                                // so the app has no map data until the chain completes.
                                File[] flist = (new File(context.getExternalFilesDir(null).getAbsolutePath())).listFiles();
                                for(File one:flist) {
                                    one.delete();
                                }

                                version_listener.onDetectChangeFile(true);

                                c_down_file = -2;
                                down_failed = false;
                                DownloadFile();
                            }
                            else {
                                version_listener.onDetectChangeFile(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(version_listener != null) {
                            version_listener.onErrorVersionCheck(error.toString());
                        }
                    }
                });

        jsonObjectRequest.setShouldCache(false);

        int socketTimeout = 0;
        int DEFAULT_MAX_RETRIES = -1;
        float DEFAULT_BACKOFF_MULT = 1f;
        DefaultRetryPolicy n = new DefaultRetryPolicy(socketTimeout, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(n);
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonObjectRequest);
    }
    /**
     * Same check as versionCheck, but the chain fetches only map.lbs and beacon.json.
     */
    public void versionCheckLBS(int idx, VersionEventListener listener) {
        projectidx = idx;

        this.version_listener = listener;

        String url = ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/pages/getversion.jsp?idx=" + projectidx + "&version=" + new Preparence(context, "verion_info", 0).getPrefrenceData("version", ""));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();

                        filebean = gson.fromJson(response.toString(), DownFileBean.class);

                        if(version_listener != null) {
                            if(filebean.list.size() != 0) {
                                File[] flist = (new File(context.getExternalFilesDir(null).getAbsolutePath())).listFiles();
                                for(File one:flist) {
                                    one.delete();
                                }

                                version_listener.onDetectChangeFile(true);

                                c_down_file = -2;
                                down_failed = false;
                                DownloadFileLBS();
                            }
                            else {
                                version_listener.onDetectChangeFile(false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(version_listener != null) {
                            version_listener.onErrorVersionCheck(error.toString());
                        }
                    }
                });

        jsonObjectRequest.setShouldCache(false);

        int socketTimeout = 0;
        int DEFAULT_MAX_RETRIES = -1;
        float DEFAULT_BACKOFF_MULT = 1f;
        DefaultRetryPolicy n = new DefaultRetryPolicy(socketTimeout, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(n);
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * One step of the full chain, chosen by c_down_file. Past the last image it saves
     * filebean.current_version unless a file failed; no task runs then, so nothing posts again and
     * the chain ends.
     */
    public void DownloadFile() {
        if(version_listener != null) {
            version_listener.onDownloadFile(filebean.list.size(), c_down_file);
        }

        if(c_down_file == -2) {
            new DownloadFilesTask().execute(ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/upload/" + projectidx + "/" + filebean.link));
        }
        else if (c_down_file == -1) {
            new DownloadFilesTask().execute(ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/upload/" + projectidx + "/" + filebean.jsonlink));
        }
        else {
            if(filebean.list.size() > c_down_file) {
                new DownloadFilesTask().execute(ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/upload/" + projectidx + "/" + filebean.list.get(c_down_file).filenm));
            }
            else if(!down_failed) {
                new Preparence(context, "verion_info", 0).putPrefrenceData("version", filebean.current_version);
            }
        }
    }

    /**
     * One step of the data-only chain: map.lbs, then beacon.json, then at step 0 the version is
     * saved unless a file failed.
     */
    public void DownloadFileLBS() {
        if(version_listener != null) {
            version_listener.onDownloadFile(0, c_down_file);
        }

        if(c_down_file == -2) {
            new DownloadFilesTask2().execute(ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/upload/" + projectidx + "/" + filebean.link));
        }
        else if (c_down_file == -1) {
            new DownloadFilesTask2().execute(ServerUrls.onThisMachine("http://203.0.113.10:8888/CloudBeacon/upload/" + projectidx + "/" + filebean.jsonlink));
        }
        else if(!down_failed) {
            new Preparence(context, "verion_info", 0).putPrefrenceData("version", filebean.current_version);
        }
    }

    /**
     * Recomputes the route from the node nearest the drawn position, always over onode regardless
     * of isOldman; without a heard beacon the route stays unchanged.
     */
    public void reSearchRoad() {
        if (endnidx >= 0) {
            OneNode one = closelist.size() > 0 ? getNode((int) cx, (int) cy, closelist.get(0).beacon.type) : null;
            if (endnidx != -1 && one != null) {
                shortpath = getPath(onode.size(), one.nidx, endnidx);
            }
        }
    }

    /**
     * Reports every node on the shown floor whose tap rectangle contains the tap, so overlapping
     * rectangles give several calls.
     */
    private void tabMap(int tabx, int taby) {
        for(int i=0; i<onode.size(); i++) {
            OneNode on = onode.get(i);

            if(on.mapid == showed_map) {
                if(on.rect.contains(tabx, taby)) {
                    int nidx = onode.get(i).nidx;
                    listener.onSelectedPlace(nidx, onode.get(i).name);
                }
            }
        }
    }

    /**
     * Pages count from 1: page 1 is the route's first node and page 2 the first node on the
     * route's second floor. Past the last page it returns null.
     */
    public OneNode getPageNode(int pageidx) {
        pageidx--;

        if(pageidx >= pagepath.size()) {
            return null;
        }
        else {
            OneNode node = onode.get(pagepath.get(pageidx));
            return node;
        }
    }

    /**
     * True when the adapter is not off and a listed spot beacon was heard within the last 5000 ms.
     */
    public boolean isThereBeacon() {
        BluetoothState blue = checkBluetooth();

        if(blue == BluetoothState.BluetoothStatePowerOff) {
            return false;
        }

        if(dettime > 0) {
            long gap = System.currentTimeMillis() - dettime;

            if (gap < 5000) {
                return true;
            }
        }

        return false;
    }

    /**
     * The index is a position in onode, which matches the node index when the file lists nodes in
     * order.
     */
    public OneNode getNodeInfo(int idx) {
        return onode.get(idx);
    }

    public int getSimulateIdx() {
        return simulate_idx;
    }

    /**
     * Returns the live route, null outside navigation.
     */
    public Vector<Integer> getSimulatePath() {
        return shortpath;
    }

    /**
     * Minimum zoom for the shown floor, set by goFloor; ViewChange and the zoom messages scale
     * from it.
     */
    public double OneMulti = 1;
}
