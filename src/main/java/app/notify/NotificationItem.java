/*
 * Row models for the notification list. Each subclass reports a NotificationsAdapter.ItemType, and
 * the adapter uses that type's ordinal as the view type when choosing a view holder. MailItem
 * wraps one Mail, while the warning and empty rows carry no data.
 */
package app.notify;

import com.cyvolin.whatbindaylibrary.model.Mail;

public abstract class NotificationItem {
    abstract NotificationsAdapter.ItemType getItemType();

    public static class MailItem extends NotificationItem {

        /**
         * Read directly by MailViewHolder.bind after it casts the item.
         */
        Mail mail;

        public MailItem(Mail mail) {
            this.mail = mail;
        }

        @Override
        public NotificationsAdapter.ItemType getItemType() {
            return NotificationsAdapter.ItemType.MAIL;
        }

    }

    public static class NoNotificationsItem extends NotificationItem {

        @Override
        public NotificationsAdapter.ItemType getItemType() {
            return NotificationsAdapter.ItemType.NO_NOTIFICATONS;
        }

    }

    public static class EmptyItem extends NotificationItem {
        @Override
        public NotificationsAdapter.ItemType getItemType() {
            return NotificationsAdapter.ItemType.EMPTY;
        }
    }
}
