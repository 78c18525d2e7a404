/*
 * Dialog shown for an address that is not supported. newInstance stores the address, and the
 * contact from an ApiException if it has one, as fragment arguments. onCreate chooses the support
 * address: the contact argument if present, otherwise the device's stored support email. If that
 * address is null or empty, the address text and the send button are hidden. The send button
 * starts an ACTION_SEND intent whose subject includes the formatted address.
 */
package app.ui2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.core.ApiException;

import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;

import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

/**
 * NotSupportedDialog
 * Offers to e-mail support about a location that isn't supported
 */
public class NotSupportedDialog extends DialogFragment {
    String formattedAddress;
    String supportEmail;
    /**
     * Replaced in onCreate, which runs before onCreateView reads it.
     */
    boolean supportEnabled = true;

    /**
     * Create a new instance of the dialog with required args
     */
    public static NotSupportedDialog newInstance(String formattedAddress, ApiException error) {
        Bundle args = new Bundle();
        NotSupportedDialog fragment = new NotSupportedDialog();

        args.putString(FORMATTED_ADDRESS_ARG, formattedAddress);
        // The contact is stored only when it exists, so onCreate falls back to the device's
        // support email when it is missing.
        if (error != null && error.getContact() != null) {
            args.putString(CONTACT_ARG, error.getContact());
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Send email to support team
     */
    private void sendEmail() {
        try {
            Intent sendText = new Intent(Intent.ACTION_SEND);
            // The subject carries the address and the body is left empty.
            sendText.setType("text/html");
            sendText.putExtra(Intent.EXTRA_EMAIL, new String[] { supportEmail });
            sendText.putExtra(Intent.EXTRA_SUBJECT, "[WBD] My location isn't supported: " + formattedAddress);
            sendText.putExtra(Intent.EXTRA_TEXT, "");

            // If no installed app handles ACTION_SEND, startActivity throws
            // ActivityNotFoundException. The broad catch turns that into the visible error text.
            startActivity(sendText);
        }
        catch (Exception e) {
            // getView is non-null here because this only runs from a click on a button inside that
            // view.
            TextView error = getView().findViewById(ViewIds.sendEmailError);
            error.setVisibility(View.VISIBLE);
        }
    }

    // {{{ lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up first so it can act as the default in the argument lookup below.
        String support = DeviceDataHelper.getCurrent(getContext()).getSupportEmail();
        if (getArguments() != null) {
            formattedAddress = getArguments().getString(FORMATTED_ADDRESS_ARG);
            // Bundle.getString with a default returns the device address when CONTACT_ARG was
            // never put.
            support = getArguments().getString(CONTACT_ARG, support);
        }
        supportEmail = support;
        // The e-mail text and send button are shown only when there is an address to write to.
        supportEnabled = (supportEmail != null) && (supportEmail.length() > 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        final View view = inflater.inflate(LayoutIds.notSupportedDialog, container, false);

        Button sendBtn = view.findViewById(ViewIds.sendEmailButton);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        TextView emailView = view.findViewById(ViewIds.supportEmailText);
        emailView.setText(supportEmail);

        if (getDialog() != null) {
            // There is no dialog when the fragment is embedded instead of shown as a dialog.
            getDialog().setTitle(StringIds.notSupportedTitle);
        }

        emailView.setVisibility(supportEnabled?View.VISIBLE:View.GONE);
        sendBtn.setVisibility(supportEnabled?View.VISIBLE:View.GONE);

        return view;
    }

    // }}}

    public static String FORMATTED_ADDRESS_ARG = "ARG_FORMATTED_ADDRESS";

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    public static String CONTACT_ARG = "ARG_CONTACT";
}
