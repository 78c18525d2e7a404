/*
 * List adapter for saved locations. Each row shows a location's name and formatted address and has
 * four buttons. Each button forwards taps to its own optional OnItemClickListener, passing the row
 * position and the location id. The fourth button is hidden on the last row. The inflater and
 * locations fields it fills belong to BaseLocationAdapter.
 */
package app.ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvolin.whatbindaylibrary.model.LocationData;

import java.util.List;

import ui.LayoutIds;
import ui.ViewIds;

public class LocationListAdapter extends BaseLocationAdapter {

    /**
     * Each listener is optional. A tap on a button whose listener is unset does nothing.
     */
    AdapterView.OnItemClickListener primaryClickListener;
    AdapterView.OnItemClickListener tertiaryClickListener;
    AdapterView.OnItemClickListener quaternaryClickListener;
    AdapterView.OnItemClickListener secondaryClickListener;
    /**
     * The list is kept as passed, so later changes to it show up on the next getView.
     */
    public LocationListAdapter(List<LocationData> locationList, LayoutInflater inflater) {
        this.inflater = inflater;
        locations = locationList;
    }

    public void setPrimaryClickListener(AdapterView.OnItemClickListener listener) {
        primaryClickListener = listener;
    }
    public void setTertiaryClickListener(AdapterView.OnItemClickListener listener) {
        tertiaryClickListener = listener;
    }
    public void setQuaternaryClickListener(AdapterView.OnItemClickListener listener) {
        quaternaryClickListener = listener;
    }
    public void setSecondaryClickListener(AdapterView.OnItemClickListener listener) {
        secondaryClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as is, so every field and listener below is set again for
        // the new position.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.locationListItem, parent, false);
        }
        final LocationData location = locations.get(position);
        // set location details
        ((TextView) convertView.findViewById(ViewIds.locationName)).setText(location.getName());
        ((TextView) convertView.findViewById(ViewIds.locationAddress)).setText(location.getFormatted());

        // bind click listeners
        convertView.findViewById(ViewIds.locationSecondaryButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (secondaryClickListener != null) {
                    secondaryClickListener.onItemClick(null, view, position, location.getId());
                }
            }
        });
        convertView.findViewById(ViewIds.locationPrimaryButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (primaryClickListener != null) {
                    primaryClickListener.onItemClick(null, view, position, location.getId());
                }
            }
        });
        convertView.findViewById(ViewIds.locationTertiaryButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (tertiaryClickListener != null) {
                    tertiaryClickListener.onItemClick(null, view, position, location.getId());
                }
            }
        });
        // hidden on the last row
        convertView.findViewById(ViewIds.locationQuaternaryButton).setVisibility(locations.size() - 1 == position ? View.GONE : View.VISIBLE);
        // Visibility is set on every row, because a view recycled from the last row could
        // otherwise stay hidden. With three locations, only row 2 (size 3 minus 1) hides this
        // button.
        convertView.findViewById(ViewIds.locationQuaternaryButton).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (quaternaryClickListener != null) {
                    quaternaryClickListener.onItemClick(null, view, position, location.getId());
                }
            }
        });

        return convertView;
    }
}
