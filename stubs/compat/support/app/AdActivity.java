/*
 * Stand-in for the support library's base activity, which is not served as a jar here: a plain
 * Activity.
 */
package compat.support.app;

import android.app.Activity;

public class AdActivity extends Activity {
}
