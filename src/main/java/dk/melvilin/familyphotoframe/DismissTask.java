/*
 * Runnable posted by DismissClickListener; when the delay expires it dismisses the dialog that
 * listener holds.
 */
package dk.melvilin.familyphotoframe;

class DismissTask implements Runnable {
    final DismissClickListener owner;
    DismissTask(DismissClickListener listener) {
        owner = listener;
    }

    public void run() {
        owner.dialog.dismiss();
    }
}
