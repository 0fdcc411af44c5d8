/*
 * Handles the text dialog's OK tap by posting a TextFrameOkTask after 50 ms; the task reads the
 * editor, text field and dialog stored here.
 */
package dk.melvilin.familyphotoframe;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

class TextFrameOkListener implements View.OnClickListener {
    final EditText text;
    final Dialog dialog;
    final FamilyFramesEditorActivity editor;
    TextFrameOkListener(FamilyFramesEditorActivity activity, EditText text, Dialog dialog) {
        editor=activity;
        this.text = text;
        this.dialog = dialog;
    }
    public void onClick(View v) {
        new Handler().postDelayed(new TextFrameOkTask(this), 50L);
    }

}
