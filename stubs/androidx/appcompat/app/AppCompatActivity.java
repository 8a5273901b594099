/*
 * Stand-in for the AppCompat base activity, which is not served as a jar here: a plain Activity.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
