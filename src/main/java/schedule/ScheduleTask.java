/*
 * Each instance runs exactly one fetch; the constructor returns at once and the result arrives
 * later through the LiveData.
 */
package schedule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

/**
 * Reads the schedule in the background once the caller has set {@link #resultData}, and posts
 * there the events as JSON text, or "error" when they cannot be read.
 */
public class ScheduleTask {

    public MutableLiveData<String> resultData;

    public ScheduleTask(Context context, String patientId, ScheduleFetcher fetcher, String dtStart, String dtEnd) {
        // Starts after the caller's current step on the main thread, which sets resultData.
        new Handler(Looper.getMainLooper()).post(() -> new Thread(() -> {
            String result;
            try {
                // Any Exception, such as unparseable day text, collapses to the same error text,
                // so the cause is not passed on.
                result = fetcher.fetchSchedule(patientId, dtStart, dtEnd).toString();
            } catch (Exception e) {
                result = "error";
            }
            // postValue is used because this runs on the worker thread; observers receive the
            // value on the main thread.
            resultData.postValue(result);
        }).start());
    }
}
