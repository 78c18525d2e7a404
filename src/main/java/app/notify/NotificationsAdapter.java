/*
 * RecyclerView adapter that turns a mail list into rows. The list starts with an optional warning
 * row about disabled notifications, followed by one row per mail or a single empty row.
 * updateItems rebuilds the rows. getItemViewType returns the row's ItemType ordinal,
 * onCreateViewHolder maps that number back to a holder class, and onBindViewHolder calls bind on
 * the holder. Row clicks go to the NotificationListener, and the owner fragment supplies the text
 * resources.
 */
package app.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.whatbindaylibrary.model.Mail;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

import app.prefs.PrefsStore;

import ui.LayoutIds;
import ui.StringIds;
import ui.StyleIds;
import ui.ViewIds;

class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.BaseViewHolder> {

    Context context;
    NotificationListener listener;
    /**
     * Filled only by updateItems, so the list shows nothing until the first call.
     */
    List<NotificationItem> items = new ArrayList<>();
    /**
     * Used for getString lookups when binding mail rows.
     */
    private final MailListFragment owner;

    public interface NotificationListener {
        void onSettingsRequested();
        void onDismissWarning();
        void onMailSelected(Mail mail);
    }

    /**
     * The ordinal of each constant is the RecyclerView view type. getItemViewType and
     * onCreateViewHolder both go through ordinal and values(), so the two stay in step.
     */
    enum ItemType {
        MAIL,
        NO_NOTIFICATONS,
        EMPTY
    }

    public NotificationsAdapter(MailListFragment owner, Context context, NotificationListener listener) {
        super();
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * The default does nothing, which is all the empty row needs.
         */
        public void bind(NotificationItem item) {

        }
    }

    class MailViewHolder extends BaseViewHolder {
        TextView subjectView;
        TextView bodyView;
        TextView dateView;
        ViewGroup containerView;
        public MailViewHolder(View itemView) {
            super(itemView);
            subjectView = itemView.findViewById(ViewIds.mailSubject);
            bodyView = itemView.findViewById(ViewIds.mailBody);
            dateView = itemView.findViewById(ViewIds.mailDate);
            containerView = itemView.findViewById(ViewIds.mailContainer);
        }

        private void openMail(Mail mail, View view) {
            if(listener != null) {
                listener.onMailSelected(mail);
            }
        }

        @Override
        public void bind(NotificationItem item) {
            // This cast holds because a MailViewHolder is created only for the MAIL view type, and
            // that type comes from a MailItem.
            Mail mail = ((NotificationItem.MailItem) item).mail;
            // if a subject exists, else "No subject"
            if (mail.getSubject() != null) {
                subjectView.setText(mail.getSubject());
            } else {
                subjectView.setText(owner.getString(StringIds.noSubject));
            }
            // if an unread message, display custom "unread" string
            if(!mail.getRead()) {
                // Wraps the subject already set, whether it is the real subject or the no-subject
                // text, in the unreadSubject format string, using it as the format argument.
                subjectView.setText(owner.getString(StringIds.unreadSubject, subjectView.getText()));
            }
            bodyView.setText(mail.getBody());
            // The timestamp is reduced to a LocalDate, so the time of day is dropped before
            // formatting with BinCollection.jlongDateFormat.
            dateView.setText(LocalDate.fromDateFields(mail.getTimestamp()).toString(BinCollection.jlongDateFormat));
            // style mails differently depending on read status
            bodyView.setTextAppearance(bodyView.getContext(), mail.getRead() ? StyleIds.readMailText : StyleIds.unreadMailText);
            dateView.setTextAppearance(dateView.getContext(), mail.getRead() ? StyleIds.readMailText : StyleIds.unreadMailText);
            // The listener is reset on every bind because holders are recycled, so a tap opens the
            // mail currently shown in the row.
            containerView.setOnClickListener((view) -> openMail(mail, view));
        }
    }

    class NoNotificationsViewHolder extends BaseViewHolder {

        public NoNotificationsViewHolder(View itemView) {
            super(itemView);
            // Listeners are set once in the constructor because this row carries no per-item data.
            ImageView close = itemView.findViewById(ViewIds.dismissWarningButton);
            close.setOnClickListener((view) -> onWarningDismissed(view));
            itemView.setOnClickListener((view) -> onRootClicked(view));
        }

        private void onWarningDismissed(View view) {
            if (listener != null) {
                listener.onDismissWarning();
            }
        }

        private void onRootClicked(View view) {
            if (listener != null) {
                listener.onSettingsRequested();
            }
        }
    }

    class EmptyViewHolder extends BaseViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the ordinal returned by getItemViewType, so for example 1 maps back to
        // NO_NOTIFICATONS.
        ItemType type = ItemType.values()[viewType];
        switch(type) {
            case EMPTY:
                return new EmptyViewHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.notificationEmptyItem, parent, false));
            case NO_NOTIFICATONS:
                return new NoNotificationsViewHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.notificationWarningItem, parent, false));
            case MAIL:
                return new MailViewHolder(
                        LayoutInflater.from(context).inflate(LayoutIds.notificationMailItem, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(NotificationsAdapter.BaseViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.bind(item);
    }

    /**
     * When notifications are enabled the warning is skipped regardless of the preference. The
     * preference key must match the one written in MailListFragment.onDismissWarning. mails must be
     * non-null.
     */
    public void updateItems(List<Mail> mails, boolean notificationsEnabled) {
        // Rows are rebuilt from scratch on each call. For example, with notifications disabled, no
        // dismissal stored and two mails, the result is [warning, mail, mail]. With notifications
        // enabled and no mails, it is [empty].
        items.clear();
        // add a warning item unless notifications are enabled or the user dismissed the warning
        if(notificationsEnabled) {
            // no warning needed
        }
        else {
            // check if user has dismissed
            PrefsStore prefs = new PrefsStore(this.context);
            // The default is false, so the warning shows until the user has dismissed it once.
            if (!prefs.getBoolean("PREF_DISMISS_NOTIFICATION_WARN", false)) {
                // if not set, show a warning
                items.add(new NotificationItem.NoNotificationsItem());
            }
        }
        // add all mails or empty item
        if(mails.size() == 0) {
            // no news is good news
            items.add(new NotificationItem.EmptyItem());
        }
        else {
            for (Mail mail : mails) {
                items.add(new NotificationItem.MailItem(mail));
            }
        }
        // notify recycler view to update
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items is created with the adapter and is only cleared or appended to, so this is the row
        // count from the last updateItems call.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
       // The ordinal is decoded again in onCreateViewHolder.
       return items.get(position).getItemType().ordinal();
    }
}
