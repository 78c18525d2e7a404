/*
 * Lets an activity hold at most one reference to the ORMLite DatabaseHelper, taken through
 * OpenHelperManager's shared, reference-counted helper.
 */
package ui;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

/**
 * Base for AppCompat activities that need the database, the activity twin of DbFragment. The
 * helper is taken at most once per activity and given back in onDestroy.
 */
public class DbActivity<H extends OrmLiteSqliteOpenHelper> extends AppCompatActivity {

    /**
     * Null until the first getHelper call, and null again after onDestroy releases it.
     */
    private H databaseHelper = null;

    /**
     * Takes the shared helper lazily. Each successful getHelper here is paired with exactly one
     * releaseHelper in onDestroy.
     */
    @SuppressWarnings("unchecked")
    public H getHelper() {
        if (databaseHelper == null) {
            // The helper is always a DatabaseHelper, so H must be that class or a supertype of it,
            // or the unchecked cast fails where the caller uses the result.
            databaseHelper = (H) OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return databaseHelper;
    }

    /**
     * The same helper as getHelper.
     */
    protected H getDatabaseHelper() {
        return getHelper();
    }

    @Override
    protected void onDestroy() {
        // The superclass teardown runs before the helper is released.
        super.onDestroy();
        // Release only if a helper was taken, so the release count matches the acquire count.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            // Cleared so a later getHelper call acquires the helper again instead of using a
            // released one.
            databaseHelper = null;
        }
    }
}
