/*
 * Adapter over floor labels that draws each row as a centred TextView and highlights the row whose
 * position equals the selection.
 */
package mapui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.module.absmap.FloorLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * The floor list of the map screen; the selected row is the floor on show.
 */
public class FloorListAdapter extends BaseAdapter {
    private final Context context;
    public List<FloorLabel> items = new ArrayList<FloorLabel>();
    /**
     * -1 matches no row, so nothing is highlighted until select is called.
     */
    private int selected = -1;

    public FloorListAdapter(Context context) {
        this.context = context;
    }

    public void add(FloorLabel label) {
        items.add(label);
        notifyDataSetChanged();
    }

    public void select(int position) {
        // select does not notify the list, so the new highlight shows only once rows are redrawn,
        // for example after notifyDataSetChanged or add.
        selected = position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it is a TextView. Its padding, colours and text are all
        // reset because it may have shown another floor.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Converts 8 dp to pixels: at density 2.0 the padding is 16 px.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(items.get(position).toString());
        boolean on = position == selected;
        view.setTextColor(on ? Color.WHITE : Color.BLACK);
        view.setBackgroundColor(on ? 0xffa60000 : Color.TRANSPARENT);
        return view;
    }
}
