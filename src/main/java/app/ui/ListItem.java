/*
 * Models the rows that the adapter shows as small holder objects, each tagged with one ItemType.
 * The adapter uses the ItemType ordinal as the RecyclerView view type and casts the row back to
 * the subclass matching that type when binding. So each subclass must return the type whose holder
 * expects that subclass, or the cast fails. The fields are package-private and read directly by
 * the adapter's holders.
 */
package app.ui;

import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.model.remote.LocalService;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

import app.dashboard.CustomEventItem;

import java.util.List;

public abstract class ListItem {
    /**
     * Picks the layout and the holder for this row. The value must match the cast in that holder's
     * bind.
     */
    abstract ItemType getType();

    /**
     * The ordinals become view type numbers, and the adapter reverses them with values(), so
     * constants can be added anywhere as long as the adapter's switch gains a case.
     */
    enum ItemType {
        DIVIDER_FULL,
        DIVIDER_MARGIN,
        DIVIDER_MIDDLE,
        HEADING,
        NEXT_PICKUP,
        FUTURE_PICKUP,
        SERVICE_ADVERT,
        SERVICE,
        OTHER_PICKUP,
        ALARM_SETTING
    }

    /**
     * Divider rows carry no data. The three classes differ only in the type they return, which
     * picks their layout.
     */
    public static class DividerFullItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.DIVIDER_FULL;
        }
    }

    public static class DividerMarginItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.DIVIDER_MARGIN;
        }
    }

    public static class DividerMiddleItem extends ListItem {

        @Override
        ItemType getType() {
            return ItemType.DIVIDER_MIDDLE;
        }

    }

    public static class HeadingItem extends ListItem {

        String text;

        public HeadingItem(String text) {
            this.text = text;
        }

        @Override
        ItemType getType() {
            return ItemType.HEADING;
        }
        public String getText() {
            return text;
        }
    }

    /**
     * The first upcoming collection. items is passed to the app to build the lookup that turns the
     * collection's bin names into images and labels.
     */
    public static class NextPickupItem extends ListItem {

        BinCollection collection;
        List<PickupItems> items;
        /**
         * When true, the adapter drops this row's bottom padding.
         */
        boolean isLast;

        public NextPickupItem(BinCollection collection, List<PickupItems> items, boolean isLast) {
            this.collection = collection;
            this.items = items;
            this.isLast = isLast;
        }

        @Override
        ItemType getType() {
            return ItemType.NEXT_PICKUP;
        }
    }

    /**
     * A later collection, with the same data as the next-pickup row but without the last-row flag.
     */
    public static class FuturePickupItem extends ListItem {

        BinCollection collection;
        List<PickupItems> items;

        public FuturePickupItem(BinCollection collection, List<PickupItems> items) {
            this.collection = collection;
            this.items = items;
        }

        @Override
        ItemType getType() {
            return ItemType.FUTURE_PICKUP;
        }
    }

    /**
     * Wraps a custom event. The adapter reads its name, date, teaser and URL.
     */
    public static class OtherPickupItem extends ListItem {
        CustomEventItem pickup;

        public OtherPickupItem(CustomEventItem pickup) {
            this.pickup = pickup;
        }

        @Override
        ItemType getType() {
            return ItemType.OTHER_PICKUP;
        }
    }

    /**
     * ServiceItem and ServiceAdvertItem wrap the same LocalService type but get different layouts
     * and click rules in the adapter.
     */
    public static class ServiceItem extends ListItem {
        LocalService service;

        public ServiceItem(LocalService service) {
            this.service = service;
        }

        @Override
        ItemType getType() {
            return ItemType.SERVICE;
        }
    }

    public static class ServiceAdvertItem extends ListItem {
        LocalService service;

        public ServiceAdvertItem(LocalService service) {
            this.service = service;
        }

        @Override
        ItemType getType() {
            return ItemType.SERVICE_ADVERT;
        }
        public LocalService getService() {
            return service;
        }
    }

    /**
     * A reminder row. The setting is handed to the listener when the title is tapped.
     */
    public static class ReminderItem extends ListItem {
        ReminderSetting setting;
        /**
         * Whether the reminders' notification channel is on. The adapter shows the help panel only
         * when this is false and the reminder is enabled.
         */
        boolean notificationsEnabled;

        public ReminderItem(ReminderSetting setting, boolean notificationsEnabled) {
            this.setting = setting;
            this.notificationsEnabled = notificationsEnabled;
        }

        @Override
        ItemType getType() {
            return ItemType.ALARM_SETTING;
        }
        public ReminderSetting getSetting() {
            return setting;
        }
        public boolean areNotificationsEnabled() {
            return notificationsEnabled;
        }
    }

}
