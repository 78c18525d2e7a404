/*
 * Builds the list of Mail items from a push payload's "data" array, converting each element with
 * Mail.fromJsonObject. A missing "data" key or a non-object element throws JSONException from the
 * constructor.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import com.cyvolin.whatbindaylibrary.model.Mail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Format coming back as a push update about a new mail item
 */
public class PushMail {

    List<Mail> mail;

    public PushMail(JSONObject json) throws JSONException {
        JSONArray mailData = json.getJSONArray("data");
        mail = new ArrayList<>(mailData.length());
        for (int i=0;i<mailData.length();i++) {
            mail.add(Mail.fromJsonObject(mailData.getJSONObject(i)));
        }
    }

    public List<Mail> getMail() {
        return mail;
    }
}
