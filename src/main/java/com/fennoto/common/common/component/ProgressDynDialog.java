/*
 * Wraps an Android ProgressDialog so that a spinning, cancelable-by-default progress box can be
 * shown and hidden repeatedly from one object. The context, message and cancel flag are held here,
 * and show() builds a new ProgressDialog from them every time, after dismissing any previous one.
 * The only dialog kept is the most recent one, in progressDialog, which isShowing() and dismiss()
 * read. Changing the message or flag after show() affects only the next show().
 */
package com.fennoto.common.common.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

public class ProgressDynDialog {
    private Context context;
    private CharSequence message;
    /**
     * Defaults to true, so the first two constructors give a dialog the user can cancel.
     */
    private boolean cancelable = true;
    private ProgressDialog progressDialog;

    public ProgressDynDialog(Context context) {
        this.context = context;
    }

    public ProgressDynDialog(Context context, CharSequence message) {
        this.context = context;
        this.message = message;
    }

    public ProgressDynDialog(Context context, CharSequence message, boolean cancelable) {
        this.context = context;
        this.message = message;
        this.cancelable = cancelable;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * Returns false before the first show(), because the field is still null until then.
     */
    public boolean isShowing() {
        return progressDialog != null ? progressDialog.isShowing() : false;
    }

    /**
     * Dismissing first means the dialog this object held before is never left on screen when the
     * field is replaced by the new one.
     */
    public void show() {
        dismiss();
        progressDialog = initAndShowProgressDialog(context, message);
    }

    /**
     * The field is not cleared, so after this isShowing() falls back to the dismissed dialog's own
     * state rather than to null.
     */
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The window dim settings are applied after show(), on the window of the dialog that is
     * already displayed.
     */
    private ProgressDialog initAndShowProgressDialog(Context context, CharSequence message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);

        progressDialog.setMax(100);
        progressDialog.incrementProgressBy(30);
        progressDialog.incrementSecondaryProgressBy(70);
        progressDialog.setCancelable(cancelable);

        progressDialog.show();
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.dimAmount = 0.01f;// dim是模糊程度，1.0f为黑色。0.0f为完全背景，
        progressDialog.getWindow().setAttributes(lp);
        // The back-key handler is attached only for cancelable dialogs; it returns false, so the
        // key stays unconsumed and the dialog's default key handling still runs afterwards.
        if (cancelable) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        progressDialog.dismiss();
                    }
                    return false;
                }
            });
        }

        return progressDialog;
    }
}
