/*
 * Computes a ListView height that fits all of its adapter's rows and applies it.
 */
package core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
    /**
     * Sets the list's height to fit all its rows, so it does not scroll on its own (for a list
     * inside a ScrollView). The height is the sum of the measured rows plus the dividers between
     * them and the list's vertical padding. A list without an adapter is left unchanged.
     */
    public static void resizeToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // Before the first layout getWidth returns 0, so rows are measured without a width limit;
        // after layout, AT_MOST the content width lets wrapping text give rows their real heights.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // A null convertView makes the adapter build a fresh row for each position.
            View row = adapter.getView(i, null, listView);
            row.measure(widthSpec, heightSpec);
            totalHeight += row.getMeasuredHeight();
        }
        // Example: four rows of 50 px with a 2 px divider give 200 + 3 × 2 = 206 before padding is
        // added.
        if (count > 1) {
            totalHeight += listView.getDividerHeight() * (count - 1);
        }
        // Needs layout params, so the list must already be attached to a parent.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
