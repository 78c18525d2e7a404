/*
 * Form helpers: a required-field check that flags empty EditTexts with an error, and a shared key
 * listener that clears that error on key presses.
 */
package app.core;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class FormUtils {
    /**
     * Null gives false with no error set; whitespace-only text counts as empty.
     */
    public static Boolean validateRequired(EditText e) {
        if (e == null) {
            return false;
        }
        if (e.getText().toString().trim().length() == 0) {
            e.setError("Field is required");
            return false;
        }
        return true;
    }

    public static View.OnKeyListener clearErrorListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Clears the error only on ACTION_DOWN. Always returns false so the key still reaches the
            // view.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // The cast throws for views that are not EditTexts; catching it lets the listener
                // sit on any view.
                try {
                    ((EditText) v).setError(null);
                    return false;
                } catch (ClassCastException e) {
                    return false;
                }
            }
            return false;
        }
    };
}
