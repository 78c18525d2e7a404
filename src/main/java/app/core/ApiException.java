/*
 * Checked exception with a numeric error code and an optional JSON body. Only the message, code
 * and JSON constructor sets the body; the other two leave the code at 0 and the body null.
 */
package app.core;

import org.json.JSONObject;

public class ApiException extends Exception {

    private static final long serialVersionUID = 362932912621923440L;
    private int code;
    private JSONObject json;

    public ApiException(String message, int code, JSONObject json) {
        super(message);
        this.code = code;
        this.json = json;
    }


    public ApiException(String message, Throwable e) {
        super(message, e);
        this.code = 0;
    }

    public ApiException(Throwable e) {
        super(e);
        this.code = 0;
    }

    /**
     * Returns null when there is no body or the body has no contact key.
     */
    public String getContact() {
        return json != null ? json.optString("contact", null) : null;
    }

    public int getCode() {
        return code;
    }

}
