/*
 * Displays a single Mail passed in through its launching Intent and lets the user delete or close
 * it. onCreate reads the mail and calls showMail, which fills in the subject, body and date, wires
 * the two buttons and marks the mail as read in storage. Deleting marks the mail as deleted,
 * reloads the mail list into the view model and closes the screen.
 */
package com.cyvolin.whatbindaylibrary.ui.mail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.AppException;
import app.core.UiUtils;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.Mail;
import com.cyvolin.whatbindaylibrary.model.MailDataHelper;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;

import java.sql.SQLException;

import org.joda.time.LocalDate;

import ui.ColorIds;
import ui.LayoutIds;
import ui.MailViewModel;
import ui.ViewIds;

public class MailActivity extends AppCompatActivity {

    Mail mail;
    MailViewModel viewModel;
    MyApplication app;

    /**
     * The activity is finished even when the database update throws. In that case the warning is
     * only logged and the mail stays undeleted.
     */
    private void deleteMail(View view) {
        try {
            MailDataHelper.markDeleted(view.getContext(), mail.getKey(), true);
            viewModel.setMails(MailDataHelper.getMail(view.getContext()));
        } catch (SQLException e) {
            Log.w("MailActivity", e.getMessage(), e);
        }
        finish();
    }

    private void dismiss(View view) {
        finish();
    }

    /**
     * The mail travels as a Serializable extra under "ARG_MAIL", which is the key onCreate
     * requires.
     */
    public static Intent createIntent(Context context, Mail mail) {
        Intent intent = new Intent(context, MailActivity.class);
        intent.putExtra("ARG_MAIL", mail);
        return intent;
    }

    public void showMail() {
        app = (MyApplication) getApplication();
        ((TextView) findViewById(ViewIds.mailSubject)).setText(mail.getSubject());
        ((TextView) findViewById(ViewIds.mailBody)).setText(Html.fromHtml(mail.getBody()));
        ((TextView) findViewById(ViewIds.mailDate)).setText(LocalDate.fromDateFields(mail.getTimestamp()).toString(BinCollection.jlongDateFormat));
        findViewById(ViewIds.mailDelete).setOnClickListener(v -> deleteMail(v));
        findViewById(ViewIds.mailClose).setOnClickListener(v -> dismiss(v));
        try {
            // Opening the mail marks it as read. A database failure is only logged, and the mail
            // stays displayed.
            MailDataHelper.markRead(this, mail.getKey(), true);
        } catch (SQLException e) {
            Log.w("MailActivity", e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMail);
        viewModel = new ViewModelProvider(this).get(MailViewModel.class);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));
        // Without the extra the screen has nothing to show, so startup fails with an AppException.
        if (getIntent() != null && getIntent().hasExtra("ARG_MAIL")) {
            mail = (Mail) getIntent().getSerializableExtra("ARG_MAIL");
            showMail();
        } else {
            throw new AppException("Fragment requires service data");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().logScreenView(this, "Mail");
    }
}
