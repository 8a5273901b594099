/*
 * Reports each click as a dialog confirmation to the owner's activity.
 */
package app.dialog.listeners;

import android.view.View;

public class ContinueClickListener implements View.OnClickListener {
    public final FighterSelectListener owner;

    public ContinueClickListener(FighterSelectListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        // Fails with NullPointerException if owner or owner.activity is null.
        this.owner.activity.onDialogConfirmed();
    }
}
