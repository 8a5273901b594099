/*
 * Forwards each click to onDialogConfirmed on the owner's activity.
 */
package app.dialog.listeners;

import android.view.View;

public class OkClickListener implements View.OnClickListener {
    public final FighterSelectListener owner;

    public OkClickListener(FighterSelectListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // Owner and its activity field must be non-null when the click arrives.
        this.owner.activity.onDialogConfirmed();
    }
}
