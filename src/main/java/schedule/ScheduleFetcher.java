/*
 * Queries the calendar provider through one client acquired in the constructor and turns each
 * matching event row into a JSON object. The client must be freed with release once the fetcher is
 * done; fetchSchedule may be called any number of times before that.
 */
package schedule;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Reads the patient's schedule from the device's calendar: the events between two days.
 */
public class ScheduleFetcher {

    private final ContentProviderClient client;

    /** Throws when the device has no calendar to read. */
    public ScheduleFetcher(Context context, String patientId) {
        client = context.getContentResolver().acquireContentProviderClient(CalendarContract.AUTHORITY);
        if (client == null) {
            throw new IllegalStateException("no calendar provider");
        }
    }

    /** The events from the start day to the end day (both "yyyy-MM-dd", both included), by start time. */
    public JSONArray fetchSchedule(String patientId, String dtStart, String dtEnd) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Both formats use the device's default time zone, so the day bounds and the printed times
        // are local times.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        long from = day.parse(dtStart).getTime();
        // The end bound is midnight after dtEnd and the filter is strict, so equal start and end
        // days cover exactly that one day.
        long to = day.parse(dtEnd).getTime() + TimeUnit.DAYS.toMillis(1);

        JSONArray events = new JSONArray();
        // The column indexes 0 to 4 below follow this projection's order. Try-with-resources
        // closes the cursor even when a JSON put throws.
        try (Cursor cursor = client.query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                        CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART,
                        CalendarContract.Events.DTEND},
                CalendarContract.Events.DTSTART + " >= ? AND " + CalendarContract.Events.DTSTART + " < ?",
                new String[]{String.valueOf(from), String.valueOf(to)},
                CalendarContract.Events.DTSTART + " ASC")) {
            // A null cursor yields an empty array instead of failing.
            while (cursor != null && cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                event.put("title", cursor.getString(0));
                event.put("description", cursor.getString(1));
                event.put("location", cursor.getString(2));
                event.put("dtStart", time.format(new Date(cursor.getLong(3))));
                // A missing end time becomes empty text. A null title, description or location
                // leaves its key out, since JSONObject.put removes a key given null.
                event.put("dtEnd", cursor.isNull(4) ? "" : time.format(new Date(cursor.getLong(4))));
                events.put(event);
            }
        }
        return events;
    }

    public void release() {
        client.close();
    }
}
