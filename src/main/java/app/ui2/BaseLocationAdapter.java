/*
 * Backs a list view with a list of LocationData and uses each location's id as the row id.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.cyvolin.whatbindaylibrary.model.LocationData;

import java.util.List;

/**
 * List adapter over stored locations. Subclasses assign inflater and locations and supply getView.
 */
public abstract class BaseLocationAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<LocationData> locations;

    @Override
    public int getCount() {
        // locations must be set first; while it is null, every call here throws
        // NullPointerException.
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    /**
     * The location's own id, the same id the row buttons report.
     */
    @Override
    public long getItemId(int position) {
        return locations.get(position).getId();
    }

    public List<LocationData> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationData> locations) {
        // Only swaps the reference; the view shows the new rows after notifyDataSetChanged.
        this.locations = locations;
    }
}
