package com.ElteTra.allduplicatefileremover.managers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ElteTra.allduplicatefileremover.R;

/**
 * Shows one progress dialog at a time: a spinner with a message while storage is walked, or a
 * bar with a stop button while files are deleted.
 */
public class ProgressManager {
    private static ProgressManager instance;
    private Dialog dialog;
    private ProgressBar progressBar;
    // Raised by the deletion dialog's stop button; the delete loop reads it through getFlag().
    private volatile boolean flag = false;

    public static synchronized ProgressManager getInstance() {
        if (instance == null) {
            instance = new ProgressManager();
        }
        return instance;
    }

    /**
     * Drops the current manager, so the next getInstance() starts with the flag down.
     */
    public static synchronized void setInstanceNull() {
        instance = null;
    }

    public void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        dialog = progressDialog;
        dialog.show();
    }

    public void showProgressDialog(Context context, String message, boolean cancelable, int max, Drawable header, int color) {
        hideProgressDialog();
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.progress_dialog_layout);
        dialog.setCancelable(cancelable);
        TextView messageText = dialog.findViewById(R.id.progressMessage);
        messageText.setText(message);
        messageText.setBackground(header);
        progressBar = dialog.findViewById(R.id.progressBar);
        progressBar.setMax(max);
        progressBar.setProgressTintList(ColorStateList.valueOf(color));
        dialog.findViewById(R.id.progressStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
            }
        });
        dialog.show();
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        progressBar = null;
    }

    public boolean getFlag() {
        return flag;
    }
}
