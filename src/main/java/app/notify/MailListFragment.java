/*
 * Shows the user's mail as a list. On creation it runs a background task that fetches mail from
 * the remote service, merges it into the local cache through MailDataHelper, and then loads the
 * cached list and unread count into an activity-scoped MailViewModel. An observer on that view
 * model's mail list rebuilds the adapter rows, passing along whether the "important-messages"
 * notification channel is enabled. Swipe-to-refresh runs the same task, while onResume reloads
 * only from the cache. The fragment is also the adapter's listener: it opens settings, records
 * that the channel warning was dismissed, or opens a selected mail.
 */
package app.notify;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.ApiException;
import app.core.NotificationUtils;
import app.core.SettingsIntents;
import app.prefs.PrefsStore;
import app.remote.BinServiceApi;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.Mail;
import com.cyvolin.whatbindaylibrary.model.MailDataHelper;
import com.cyvolin.whatbindaylibrary.ui.mail.MailActivity;

import java.sql.SQLException;
import java.util.List;

import ui.AnimIds;
import ui.LayoutIds;
import ui.MailViewModel;
import ui.ViewIds;

public class MailListFragment extends Fragment implements NotificationsAdapter.NotificationListener {
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    NotificationsAdapter adapter;
    MailViewModel viewModel;

    /**
     * Fetches mail off the main thread in doInBackground, then updates the cache and the view
     * model on the main thread in onPostExecute.
     */
    private class LoadMailTask extends AsyncTask<Void, Void, List<Mail>> {
        public LoadMailTask(){
        }

        @Override
        protected List<Mail> doInBackground(Void... param) {
            // Stays null when the fetch throws ApiException, because the error is only logged.
            List<Mail> mail = null;
            try {
                // fetch mail from the remote service
                mail = BinServiceApi.fetchMail(getContext()).getMail();
            } catch (ApiException err) {
                Log.e("ServicePushMailTask", err.getMessage());
            }
            return mail;
        }

        @Override
        protected void onPostExecute(List<Mail> items) {
            // refreshLayout is assigned only in onCreateView, but the task started in onCreate can
            // finish before the view exists.
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            // insert or update local cache
            MailDataHelper.remoteInsert(getContext(),items);
            // refresh items in the view model
            try {
                // The cache is read back after the insert, so the view model gets the merged local
                // data rather than only the fetched items.
                viewModel.setMails(MailDataHelper.getMail(requireActivity()));
                viewModel.setCount(MailDataHelper.getUnreadCount(requireActivity()));
            } catch (SQLException err) {
                Log.e("ServicePushMailTask", err.getMessage());
            }
        }
    }

    /**
     * Called by the swipe gesture. The spinner turned on here is turned off in
     * LoadMailTask.onPostExecute.
     */
    private void refreshMail() {
        refreshLayout.setRefreshing(true);
        // An AsyncTask instance can be executed only once, so each refresh needs a new task.
        new LoadMailTask().execute();
    }

    public static MailListFragment newInstance() {
        return new MailListFragment();
    }

    // {{{ callbacks

    @Override
    public void onSettingsRequested() {
        // open settings
        Intent intent = SettingsIntents.createIntent(getContext());
        startActivity(intent);
    }

    @Override
    public void onDismissWarning() {
        // disable the warning
        PrefsStore prefs = new PrefsStore(getContext());
        // NotificationsAdapter.updateItems reads the same key to decide whether to show the
        // warning row, so both must match.
        prefs.putBoolean("PREF_DISMISS_NOTIFICATION_WARN", true);
        // refresh
        try {
            // Re-sets the view model's mail list from the cache so the rows are rebuilt and the
            // new preference value is read.
            viewModel.setMails(MailDataHelper.getMail(requireActivity()));
        } catch (SQLException err) {

        }
    }

    @Override
    public void onMailSelected(Mail mail) {
        Intent intent = MailActivity.createIntent(getActivity(), mail);
        startActivity(intent);
        // overridePendingTransition must come right after startActivity to apply these animations
        // to that switch.
        getActivity().overridePendingTransition(AnimIds.enterTransition, AnimIds.exitTransition);
    }

    // }}}

    // {{{ lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is passed twice: once as owner, for string lookups, and once as the click
        // listener.
        adapter = new NotificationsAdapter(this, getContext(), this);
        // Scoped to the activity, so every fragment of that activity that asks for MailViewModel
        // gets this same instance.
        viewModel = new ViewModelProvider(requireActivity()).get(MailViewModel.class);
        // refresh when mail source changes (internal state)
        ViewModelProviders.of(requireActivity())
            .get(MailViewModel.class)
            .getMails()
            .observe(this, new Observer<List<Mail>>() {
                // The channel state is checked again on every change, so enabling notifications
                // drops the warning row at the next update.
                @Override
                public void onChanged(List<Mail> mails) {
                    // check the state of the notification channel
                    boolean notificationsEnabled = NotificationUtils.areNotificationsEnabled(getContext(), "important-messages");
                    // notify the adapter to update with posted items
                    adapter.updateItems(mails, notificationsEnabled);
                }
        });
        // push request to obtain remote data
        new LoadMailTask().execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutIds.mailListFragment, container, false);
        refreshLayout = view.findViewById(ViewIds.mailRefreshLayout);
        // A swipe starts a full remote fetch, not just a cache reload.
        refreshLayout.setOnRefreshListener(() -> refreshMail());

        recyclerView = view.findViewById(ViewIds.mailRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().logScreenView(requireActivity(), "Mail List");
        // force a refresh when returning to the fragment
        try {
            // Reads the local cache only, with no network call.
            viewModel.setMails(MailDataHelper.getMail(requireActivity()));
            viewModel.setCount(MailDataHelper.getUnreadCount(requireActivity()));
        } catch (SQLException err) {

        }
    }

    // }}}
}
