package app.dialog.listeners;

import app.shared.core.ConfirmDialog;
import android.view.View;

public class CancelDismissClickListener implements View.OnClickListener {
    public final ConfirmDialog dialog;

    public CancelDismissClickListener(FighterSelectListener owner, ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Cancel runs first, then dismiss, so cancel handling happens before the dialog closes.
        this.dialog.cancel();
        this.dialog.dismiss();
    }
}
