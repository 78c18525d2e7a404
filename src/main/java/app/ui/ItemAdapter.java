/*
 * Turns a list of ListItem rows into a RecyclerView of pickup, service, heading, divider and
 * reminder rows. setItems copies the rows into the adapter and refreshes the whole list.
 * getItemViewType reports each row's ItemType ordinal, and onCreateViewHolder maps that number
 * back to a holder and layout. onBindViewHolder then calls that holder's bind, which casts the row
 * to its matching ListItem subclass and fills the views. Row clicks go to the ItemListener, and
 * context and app are shared by all holders for inflating views, icon sizes and bin lookups.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BinInfo;
import app.core.BinRepository;
import app.core.BinSource;
import app.core.SettingsIntents;
import app.core.UiUtils;

import com.joanzapata.iconify.widget.IconTextView;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ui.DrawableIds;
import ui.DimenIds;
import ui.LayoutIds;
import ui.ViewIds;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

    /**
     * Used by every holder to inflate layouts, create icon views, convert dp to pixels and start
     * the settings activity.
     */
    Context context;
    /**
     * Receives row clicks. May be null, and each click handler checks for that before calling it.
     */
    ItemListener listener;
    /**
     * Supplies icon widths for pickup rows and builds the BinSource used to turn bin names into
     * images and labels.
     */
    MyApplication app;
    /**
     * Owned by the adapter. setItems copies the caller's elements into it, so later changes to the
     * caller's list do not reach the adapter until setItems is called again.
     */
    List<ListItem> items = new ArrayList<>();

    public ItemAdapter(Context context, MyApplication app, ItemListener listener) {
        this.context = context;
        this.app = app;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so this reverses that mapping. Both
        // use the same enum, so they stay in step when constants are added or reordered.
        ListItem.ItemType type = ListItem.ItemType.values()[viewType];
        switch (type) {
            case ALARM_SETTING:
                return new ReminderViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.reminderItem, parent, false));
            // All three divider types share DividerViewHolder and differ only in the layout they
            // inflate.
            case DIVIDER_FULL:
                return new DividerViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.dividerFull, parent, false));
            case DIVIDER_MARGIN:
                return new DividerViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.dividerMargin, parent, false));
            case DIVIDER_MIDDLE:
                return new DividerViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.dividerMiddle, parent, false));
            case HEADING:
                return new HeadingViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.headingItem, parent, false));
            case NEXT_PICKUP:
                return new NextPickupViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.nextPickupItem, parent, false));
            case FUTURE_PICKUP:
                return new FuturePickupViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.futurePickupItem, parent, false));
            case OTHER_PICKUP:
                return new OtherPickupViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.otherPickupItem, parent, false));
            case SERVICE:
                return new ServiceViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.serviceItem, parent, false));
            case SERVICE_ADVERT:
                return new ServiceAdvertViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.serviceAdvertItem, parent, false));

        }
        return null;
    }

    public void setItems(List<ListItem> newItems) {
        // Clearing first and then adding makes the new list replace the old one rather than extend
        // it.
        items.clear();
        items.addAll(newItems);
        // A full refresh rebinds every visible row, because no per-row change is worked out.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, so rows of the same ItemType share recycled holders. Each
        // ItemType in the switch of onCreateViewHolder needs a case here for the row to be shown.
        return items.get(position).getType().ordinal();
    }

    /**
     * Base holder. Its bind does nothing, which is all a divider row needs, and each other
     * subclass overrides it to cast the row to its own ListItem type.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        void bind(ListItem item) {

        }
    }

    class DividerViewHolder extends ItemViewHolder {
        public DividerViewHolder(View itemView) {
            super(itemView);
        }
        @Override
        void bind(ListItem item) {

        }
    }

    class HeadingViewHolder extends ItemViewHolder {

        TextView headingText;

        public HeadingViewHolder(View itemView) {
            super(itemView);
            headingText = itemView.findViewById(ViewIds.headingText);
        }

        @Override
        void bind(ListItem item) {
            ListItem.HeadingItem headingItem = (ListItem.HeadingItem)item;
            headingText.setText(headingItem.getText());
        }
    }

    class NextPickupViewHolder extends ItemViewHolder {
        TextView titleText;
        TextView dateText;
        TextView summary;
        ViewGroup iconRow;
        ViewGroup container;

        public NextPickupViewHolder(View itemView) {
            super(itemView);
            iconRow = itemView.findViewById(ViewIds.nextIcons);
            container = itemView.findViewById(ViewIds.nextContainer);
            titleText = itemView.findViewById(ViewIds.titleText);
            dateText = itemView.findViewById(ViewIds.longDateText);
            summary = itemView.findViewById(ViewIds.nextSummary);
        }

        @Override
        void bind(ListItem item) {
            ListItem.NextPickupItem nextItem = (ListItem.NextPickupItem)item;
            titleText.setText(nextItem.collection.getTitleText());
            dateText.setText(nextItem.collection.getLongDate());
            // Holders are recycled, so the old icons must go first. Without this, icons from
            // earlier rows would pile up in the row.
            iconRow.removeAllViews();
            int minPadding = (int)container.getResources().getDimension(DimenIds.itemPadding);
            // the last item has no bottom padding
            container.setPadding(
                    minPadding,
                    minPadding,
                    0,
                    nextItem.isLast ? 0 : minPadding);
            // The width depends on how many bins are in the collection, so that fewer bins can get
            // wider icons. app supplies the width in dp and it is converted to pixels here.
            int iconWidth = (int) UiUtils.dpToPx(app.getNextIconWidth(nextItem.collection.items.size()), context);
            int marginPx = (int) UiUtils.dpToPx(3, context);
            // Built from this row's pickup items. Each bin name in the collection is looked up in
            // it for its image and label.
            BinSource binSource = app.createPickupAdapter(context, nextItem.items);
            List<String> names = new ArrayList<>();
            for (String binName : nextItem.collection.items) {
                BinInfo bi = binSource.getBinInfo(binName);
                ImageView iv = new ImageView(context);
                iv.setAdjustViewBounds(true);
                iv.setImageResource(bi.getImageId());
                iv.setLayoutParams(new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Right padding only, so that icons are spaced apart with no gap before the first
                // one.
                iv.setPadding(0, 0, marginPx, 0);
                iv.setScaleType(ImageView.ScaleType.FIT_START);
                names.add(bi.getLabel());
                iconRow.addView(iv);
            }
            // Labels are collected in the same order as the icons, so the summary reads in the
            // order they appear.
            summary.setText(BinRepository.joinWithAnd(names));
        }
    }

    class FuturePickupViewHolder extends ItemViewHolder {
        TextView dateText;
        TextView summary;
        ViewGroup iconRow;

        public FuturePickupViewHolder(View itemView) {
            super(itemView);
            iconRow = itemView.findViewById(ViewIds.futureIcons);
            // The titleText view in this layout shows the date.
            dateText = itemView.findViewById(ViewIds.titleText);
            summary = itemView.findViewById(ViewIds.futureSummary);
        }

        @Override
        void bind(ListItem item) {
            ListItem.FuturePickupItem futurePickupItem = (ListItem.FuturePickupItem)item;
            dateText.setText(futurePickupItem.collection.getLongDate());
            iconRow.removeAllViews();
            int iconWidth = (int) UiUtils.dpToPx(app.getFutureIconWidth(futurePickupItem.collection.items.size()), context);
            int marginPx = (int) UiUtils.dpToPx(2, context);

            BinSource binSource = app.createPickupAdapter(context, futurePickupItem.items);
            List<String> names = new ArrayList<>();
            for (String binName : futurePickupItem.collection.items) {
                BinInfo bi = binSource.getBinInfo(binName);
                ImageView iv = new ImageView(context);
                iv.setAdjustViewBounds(true);
                iv.setImageResource(bi.getImageId());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                iv.setLayoutParams(layoutParams);
                iv.setPadding(0, 0, marginPx, 0);
                iv.setScaleType(ImageView.ScaleType.FIT_START);
                iconRow.addView(iv);
                names.add(bi.getLabel());
            }
            summary.setText(BinRepository.joinWithAnd(names));
        }
    }

    class OtherPickupViewHolder extends ItemViewHolder {
        View root;
        TextView title;
        TextView subtitle;
        TextView date;
        IconTextView actionButton;

        public OtherPickupViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            title = itemView.findViewById(ViewIds.titleText);
            subtitle = itemView.findViewById(ViewIds.teaserText);
            date = itemView.findViewById(ViewIds.buttonDateText);
            actionButton = itemView.findViewById(ViewIds.serviceButton);
        }

        @Override
        void bind(ListItem item) {
            ListItem.OtherPickupItem otherItem = (ListItem.OtherPickupItem)item;
            title.setText(otherItem.pickup.itemName);
            date.setText(otherItem.pickup.collection.getButtonDate());
            String teaser = otherItem.pickup.getTeaser();
            final String url = otherItem.pickup.getEventUrl();
            // Both branches set visibility, so a recycled holder never keeps the teaser state of
            // the row it showed before.
            if(teaser != null && teaser.length()>0) {
                subtitle.setText(teaser);
                subtitle.setVisibility(View.VISIBLE);
            }
            else
                subtitle.setVisibility(View.GONE);
            // The icon state and the branch below both use the same test, a non-null and non-empty
            // URL.
            SettingsIntents.updateIcon(actionButton, url != null && url.length()>0);

            // Without a URL, the click listener is cleared and the action button is hidden.
            if(url != null && url.length()>0) {
                actionButton.setVisibility(View.VISIBLE);
                // The anonymous listener reads otherItem and url from this bind call, so it
                // reports the row it was bound for, not a later one.
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onPickupClick(otherItem.pickup.itemName, url, otherItem.pickup.collection.getButtonDate());
                    }
                });
            }
            else {
                actionButton.setVisibility(View.GONE);
                root.setOnClickListener(null);
            }
        }
    }

    class ServiceViewHolder extends ItemViewHolder {
        ImageView image;
        View root;
        TextView name;
        TextView teaser;
        IconTextView serviceButton;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = itemView.findViewById(ViewIds.serviceImage);
            name = itemView.findViewById(ViewIds.titleText);
            teaser = itemView.findViewById(ViewIds.teaserText);
            serviceButton = itemView.findViewById(ViewIds.serviceButton);

        }

        @Override
        void bind(ListItem item) {
            final ListItem.ServiceItem serviceItem = (ListItem.ServiceItem)item;
            name.setText(serviceItem.service.name);
            String teaserText = serviceItem.service.teaser;
            if(teaserText != null && teaserText.length()>0) {
                teaser.setText(serviceItem.service.teaser);
                teaser.setVisibility(View.VISIBLE);
            }
            else
                teaser.setVisibility(View.GONE);
            String imageUrl = serviceItem.service.imageUrl;
            // An image is loaded only for a non-empty URL that is not the text "none" in any
            // letter case. Otherwise the image view is hidden.
            if(imageUrl != null && imageUrl.length()>0 && !serviceItem.service.imageUrl.equalsIgnoreCase("none")) {
                // Picasso shows the loading drawable while it fetches and the error drawable if
                // the load fails.
                Picasso.get().load(serviceItem.service.imageUrl)
                        .placeholder(DrawableIds.imageLoading)
                        .error(DrawableIds.imageError)
                        .into(image);
                image.setVisibility(View.VISIBLE);
            }
            else
                image.setVisibility(View.GONE);
            final String serviceUrl = serviceItem.service.getServiceUrl();
            // The button icon and the click listener depend on the service URL, and the row click
            // passes the whole LocalService to the listener.
            SettingsIntents.updateIcon(serviceButton, serviceUrl != null && serviceUrl.length()>0);
            if(serviceUrl != null && serviceUrl.length()>0) {
                serviceButton.setVisibility(View.VISIBLE);
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onServiceClick(serviceItem.service);
                    }
                });
            }
            else {
                serviceButton.setVisibility(View.GONE);
                root.setOnClickListener(null);
            }
        }
    }

    class ServiceAdvertViewHolder extends ItemViewHolder {

        ImageView image;
        IconTextView serviceButton;
        TextView description;

        public ServiceAdvertViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.advertImage);
            serviceButton = itemView.findViewById(ViewIds.serviceButton);
            description = itemView.findViewById(ViewIds.teaserText);
        }

        @Override
        void bind(ListItem item) {
            final ListItem.ServiceAdvertItem serviceItem = (ListItem.ServiceAdvertItem)item;
            this.description.setText(serviceItem.getService().teaser);

            String imageUrl = serviceItem.service.imageUrl;
            // Only URLs starting with "http" are loaded. When one is, the image replaces the
            // teaser text. Otherwise the teaser shows instead.
            if(imageUrl != null && imageUrl.length()>0 && serviceItem.service.imageUrl.startsWith("http")) {
                Picasso.get().load(serviceItem.service.imageUrl)
                        .placeholder(DrawableIds.imageLoading)
                        .error(DrawableIds.imageError)
                        .into(image);
                image.setVisibility(View.VISIBLE);
                description.setVisibility(View.GONE);
            }
            else {
                image.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
            }
            final String serviceUrl = serviceItem.service.getServiceUrl();
            final String descriptionText = serviceItem.service.description;
            // The icon reflects only the URL, while the visibility and click test below also
            // accept a description. So a description with no URL still shows the button.
            SettingsIntents.updateIcon(
                    serviceButton,
                    serviceUrl != null && serviceUrl.length()>0);
            if((descriptionText != null && descriptionText.length()>0) || (serviceUrl != null && serviceUrl.length()>0)) {
                serviceButton.setVisibility(View.VISIBLE);
                // Set on itemView, the holder's root view, so the whole advert row is clickable.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null)
                            listener.onServiceClick(serviceItem.service);
                    }
                });
            }
            else {
                serviceButton.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
        }
    }

    class ReminderViewHolder extends ItemViewHolder {
        TextView titleView;
        LinearLayout container;
        TextView actionView;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ViewIds.reminderText);
            container = itemView.findViewById(ViewIds.reminderHelpLayout);
            actionView = itemView.findViewById(ViewIds.reminderHelpAction);
        }

        @Override
        void bind(ListItem item) {
            ListItem.ReminderItem reminderItem = (ListItem.ReminderItem)item;
            final ReminderSetting setting = reminderItem.getSetting();
            boolean notificationsEnabled = reminderItem.areNotificationsEnabled();
            // Reset to hidden on every bind, because a recycled holder may still show the panel
            // from an earlier row.
            container.setVisibility(View.GONE);
            // Help shows only when notifications are off and the reminder is enabled.
            if(!notificationsEnabled && setting.isEnabled()) {
                container.setVisibility(View.VISIBLE);
                // This starts the activity through the adapter's context, and the intent is built
                // from the clicked view's context.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(SettingsIntents.createIntent(v.getContext()));
                    }
                });
            }
            titleView.setText(setting.describe(titleView.getContext()));
            // The title is always clickable, whether the reminder is on or off, so the user can
            // set one up or change it.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onReminderClick(setting);
                }
            });
        }
    }

    /**
     * Click callbacks from the rows: a reminder row sends its setting, service and advert rows
     * send their LocalService, and custom event rows send the name, URL and button date.
     */
    public interface ItemListener {
        void onReminderClick(ReminderSetting setting);
        void onServiceClick(LocalService service);
        void onPickupClick(String itemName, String url, String date);
    }

}
