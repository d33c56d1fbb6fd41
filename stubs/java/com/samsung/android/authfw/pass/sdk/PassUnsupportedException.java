// Stand-in for the Samsung Pass SDK's PassUnsupportedException: Samsung Pass cannot run on this device.
package com.samsung.android.authfw.pass.sdk;

public class PassUnsupportedException extends Exception {

    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int type;

    public PassUnsupportedException(int type) {
        super("Samsung Pass is not supported (type " + type + ")");
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
