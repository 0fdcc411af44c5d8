/*
 * Runs after the OK delay: empty text shows a toast, any other text, even only spaces, becomes a
 * text sticker, and the dialog closes in both cases.
 */
package dk.melvilin.familyphotoframe;

import android.widget.Toast;

class TextFrameOkTask implements Runnable {
    final TextFrameOkListener owner;
    TextFrameOkTask(TextFrameOkListener listener) {
        owner = listener;
    }
    public void run() {
        if (owner.text.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(owner.editor, "Please enter frame text", Toast.LENGTH_SHORT).show();
        }else {
            owner.editor.addTextSticker(owner.text.getText().toString());
        }
        owner.dialog.dismiss();
    }
}
