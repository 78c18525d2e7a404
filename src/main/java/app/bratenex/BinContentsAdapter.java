/*
 * Shows bin contents items in a RecyclerView and narrows them by a search string. setData sorts
 * the list and stores it as both the full and the visible list. The Filter builds a new visible
 * list in which every space-separated word must appear in the item's search key plus its
 * hyphenated bin name, and publishResults swaps that list in. Each row looks up its bin through
 * the BinSource to get its icon, and passes the item and that BinInfo to the listener on a tap.
 */
package app.bratenex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BinInfo;
import app.core.BinSource;

import com.cyvolin.whatbindaylibrary.model.remote.BinContentsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.DrawableIds;
import ui.LayoutIds;
import ui.ViewIds;

/**
 * Adapter for bin contents items, filterable by search text.
 */

public class BinContentsAdapter
    extends RecyclerView.Adapter<BinContentsAdapter.BinViewHolder>
    implements Filterable {

  /**
   * Called when a row is tapped; binInfo is whatever the lookup returned for the item's binType,
   * so it can be null.
   */
  public interface BinClickListener {
    void onBinSelected(BinContentsItem binItem, BinInfo binInfo);
  }

  Context context;
  BinClickListener listener;
  BinSource binLookup;

  /**
   * Both lists are null until setData; visibleItems is then either allItems itself or a list built
   * by the filter.
   */
  protected List<BinContentsItem> allItems = null;
  protected List<BinContentsItem> visibleItems = null;


  public BinContentsAdapter(
      Context context,
      BinSource binLookup,
      BinClickListener listener) {
    this.context = context;
    this.binLookup = binLookup;
    this.listener = listener;
  }

  @Override
  public void onBindViewHolder(BinViewHolder holder, int position) {
    holder.bind(visibleItems.get(position));
  }

  @Override
  public BinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(context);
    View newView = inflater.inflate(LayoutIds.layoutBinContentsItem, parent, false);
    return new BinViewHolder(newView);
  }

  public void setData(List<BinContentsItem> items, BinSource lookup) {
    // Collections.sort reorders the caller's list in place by BinContentsItem's natural order, and
    // that same list object becomes both allItems and visibleItems.
    Collections.sort(items);
    this.allItems = items;
    this.visibleItems = items;
    // Replaces the lookup given to the constructor, so later binds and searches use the new
    // location's bins.
    this.binLookup = lookup;
    notifyDataSetChanged();
  }

  class BinViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    TextView nameText;
    TextView notesText;
    ImageView imageView;
    ImageView iconView;

    public BinViewHolder(View view) {
      super(view);
      this.itemView = view;
      nameText = itemView.findViewById(ViewIds.nameText);
      notesText = itemView.findViewById(ViewIds.notesText);
      imageView = itemView.findViewById(ViewIds.itemImage);
      iconView = itemView.findViewById(ViewIds.binIcon);
    }

    public void bind(final BinContentsItem item) {
      nameText.setText(item.name);
      // Hiding on null or empty notes keeps a recycled row from showing text left over from an
      // earlier item.
      if ((item.notes == null) || (item.notes.length() == 0)) {
        notesText.setVisibility(View.GONE);
      } else {
        notesText.setText(item.notes);
        notesText.setVisibility(View.VISIBLE);
      }
      if ((item.imageUrl != null) && (item.imageUrl.length() > 0)) {
        // Picasso loads asynchronously, showing the placeholder meanwhile and the error drawable
        // if the load fails.
        Picasso.get()
            .load(item.imageUrl)
            .placeholder(DrawableIds.placeholderImage)
            .error(DrawableIds.errorImage)
            .into(imageView);
        imageView.setVisibility(View.VISIBLE);
      } else {
        imageView.setVisibility(View.GONE);
      }
      final BinInfo info = binLookup.getBinInfo(item.binType);
      try {
        // A missing BinInfo makes this throw; the exception is swallowed and the icon is cleared,
        // so a recycled row does not keep the previous item's bin.
        iconView.setImageResource(info.getIconId());
      } catch (Exception e) {
        iconView.setImageDrawable(null);
      }

      // A new listener is set on every bind, so a recycled row reports this item and its info
      // rather than an earlier one.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) listener.onBinSelected(item, info);
        }
      });
    }
  }

  Filter filter = new Filter() {
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
      List<BinContentsItem> filteredList = new ArrayList<>();
      // Perform filtering based on the constraint
      if (constraint.length() == 0) {
        // An empty constraint reuses allItems itself. The fragment always appends " " plus the bin
        // filter, so with no text the constraint is " ", which splits into no words and so also
        // keeps every item.
        filteredList = allItems;
      } else {
        String filterPattern = constraint.toString().toUpperCase();
        String[] filterWords = filterPattern.split(" ");

        for (BinContentsItem data : allItems) {
          // Both sides are uppercased, so matching ignores case. The bin name is hyphenated the
          // same way as the fragment's selected filter.
          // A type with no BinInfo is searched by the item's own key alone.
          BinInfo info = binLookup.getBinInfo(data.binType);
          String searchText = (data.getSearchKey() + (info == null ? "" : " " + info.getName().replace(' ', '-'))).toUpperCase();
          boolean matches = true;
          for (String word : filterWords) {
            // Every word must be found as a substring. For example, "pizza box" gives PIZZA and
            // BOX, both needed in any order, and BOX also matches BOXES. The empty word from a
            // leading or doubled space always matches, because indexOf("") is 0.
            matches = matches && (searchText.indexOf(word) >= 0);
          }
          if (matches) {
            filteredList.add(data);
          }
        }
      }

      FilterResults results = new FilterResults();
      results.values = filteredList;
      return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults results) {
      // Android runs this on the main thread after performFiltering finishes on a worker thread,
      // so the list swap and the redraw happen together.
      visibleItems = (List<BinContentsItem>)results.values;
      notifyDataSetChanged();
    }
  };

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public int getItemCount() {
    // Before setData there are no rows.
    if (visibleItems != null) {
      return visibleItems.size();
    } else {
      return 0;
    }
  }
}
