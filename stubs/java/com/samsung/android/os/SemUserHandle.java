// Stand-in for Samsung's hidden platform method UserHandle.semGetMyUserId().
package com.samsung.android.os;

import android.os.Process;

public final class SemUserHandle {

    /** Uids of one user take this many values (the platform's UserHandle.PER_USER_RANGE). */
    private static final int PER_USER_RANGE = 100000;

    private SemUserHandle() {
    }

    /** The user id this process runs as. */
    public static int semGetMyUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
