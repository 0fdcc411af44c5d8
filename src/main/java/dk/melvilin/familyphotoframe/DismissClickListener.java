/*
 * Closes the text input dialog 50 ms after its close button is tapped, by posting a DismissTask
 * that dismisses the stored dialog.
 */
package dk.melvilin.familyphotoframe;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    DismissClickListener(FamilyFramesEditorActivity editor, Dialog diag) {
        dialog = diag;
    }

    public void onClick(View v) {
        new Handler().postDelayed(new DismissTask(this), 50L);
    }

}
