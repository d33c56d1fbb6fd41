/*
 * Filters a fixed list of places into the adapter's own copy. performFiltering builds the matches
 * off the main thread, publishResults swaps them in, and convertResultToString puts the chosen
 * name in the box.
 */
package mapui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the places whose name contains the typed text, ignoring case and spaces.
 */
public class PlaceSearchAdapter extends ArrayAdapter<PlaceItem> {
    /**
     * The full list kept for filtering; the adapter shows a separate copy, so clearing the shown
     * list never empties this one.
     */
    private final List<PlaceItem> places;

    public PlaceSearchAdapter(Context context, List<PlaceItem> places) {
        super(context, android.R.layout.simple_dropdown_item_1line, new ArrayList<PlaceItem>(places));
        this.places = places;
    }

    private static String key(CharSequence text) {
        // Example: "Room 10 a" and "room10A" both become ROOM10A. Locale.ROOT keeps the result the
        // same whatever the device's language.
        return text.toString().replace(" ", "").toUpperCase(Locale.ROOT);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<PlaceItem> found = new ArrayList<>();
            // A null or empty constraint gives an empty key, which every name contains, so all
            // named places are shown.
            String kwd = constraint == null ? "" : key(constraint);
            for (PlaceItem item : places) {
                if (item.name != null && key(item.name).contains(kwd)) found.add(item);
            }
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Change notices are off during clear and addAll so the list redraws only once, at the
            // explicit notifyDataSetChanged.
            setNotifyOnChange(false);
            clear();
            addAll((List<PlaceItem>) results.values);
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((PlaceItem) resultValue).name;
        }
    };
}
