/*
 * Adapts a flat list of menu entries, each either a header or a launchable item, to a
 * RecyclerView. getItemViewType returns the ordinal of each entry's display type.
 * onCreateViewHolder turns that ordinal back into the enum to choose the header or item layout,
 * and each holder's bind casts the entry to the matching subclass. Item rows pass taps to the
 * MenuItemClickListener given in the constructor, and setItems replaces the whole list and redraws
 * every row.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.MenuLaunchItem;

import java.util.ArrayList;
import java.util.List;

import ui.LayoutIds;
import ui.ViewIds;

/**
 * This RecyclerView adapter supports display of headers and groups of options for the menu
 *
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.BaseViewHolder> {
    /**
     * setItems copies entries into this list, so later changes to the caller's list are not
     * displayed until setItems is called again.
     */
    List<MenuLaunchItem> items = new ArrayList<>();
    Context context;
    MyApplication app;
    MenuAdapter.MenuItemClickListener listener;

    /**
     * Menu Listener interface
     */
    public interface MenuItemClickListener {
        void onMenuItemClick(MenuLaunchItem.MenuItem item);
    }

    public MenuAdapter(Context context, MyApplication app, MenuItemClickListener listener) {
        this.context = context;
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MenuAdapter.BaseViewHolder holder, int position) {
        MenuLaunchItem item = items.get(position);
        holder.bind(item);
    }

    @Override
    public MenuAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int typeIndex) {
        // The index is the ordinal produced by getItemViewType, so the two stay consistent. Only
        // HEADER and ITEM have layouts here.
        MenuLaunchItem.DisplayItemType itemType = MenuLaunchItem.DisplayItemType.values()[typeIndex];
        MenuAdapter.BaseViewHolder viewHolder = null;
        switch (itemType) {
            case HEADER:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(context).inflate(LayoutIds.menuHeader, parent, false));
                break;
            case ITEM:
                viewHolder = new ItemViewHolder(LayoutInflater.from(context).inflate(LayoutIds.menuItem, parent, false));
                break;
        }
        return viewHolder;
    }

    public void setItems(List<MenuLaunchItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every row, because the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getDisplayItemType().ordinal();
    }

    // Base holder for each menu row
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Default does nothing; each row type overrides it to fill its views.
         */
        void bind(MenuLaunchItem item) { }
    }

    class HeaderViewHolder extends BaseViewHolder {
        TextView titleView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.headerTitle);
        }

        @Override
        void bind(MenuLaunchItem item) {
            // The cast holds because this holder was created for the display type reported by the
            // entry at this same position.
            MenuLaunchItem.Header header = (MenuLaunchItem.Header)item;
            titleView.setText(header.getLabel());
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView labelView;
        ImageView iconView;
        View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            labelView = itemView.findViewById(ViewIds.menuItemLabel);
            iconView = itemView.findViewById(ViewIds.menuItemIcon);
        }

        @Override
        void bind(MenuLaunchItem item) {
            MenuLaunchItem.MenuItem menuItem = (MenuLaunchItem.MenuItem)item;
            labelView.setText(menuItem.getLabel());
            iconView.setImageResource(menuItem.getIconResId());
            // The listener is reset on every bind, so a recycled row always launches the entry it
            // currently shows.
            rootView.setOnClickListener((view) -> onItemClicked(menuItem, view));
        }

        private void onItemClicked(MenuLaunchItem.MenuItem item, View view) {
            listener.onMenuItemClick(item);
        }
    }
}
