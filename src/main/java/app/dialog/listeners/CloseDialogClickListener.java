/*
 * Closes the AlertDialog given to its constructor by cancelling it and then dismissing it.
 */
package app.dialog.listeners;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

public class CloseDialogClickListener implements View.OnClickListener {
    public final AlertDialog dialog;

    public CloseDialogClickListener(FighterSelectListener owner, AlertDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Calling cancel first gives any cancel listener on the dialog a chance to run.
        this.dialog.cancel();
        this.dialog.dismiss();
    }
}
