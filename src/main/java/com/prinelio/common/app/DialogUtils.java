/*
 * Shows a two-button confirmation dialog whose positive button calls onConfirm and whose negative
 * button calls onCancel on the given callback.
 */
package com.prinelio.common.app;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 确认对话框
 */
public class DialogUtils {

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showDialog(Context context, String message, String title, String positiveText,
                                  String negativeText, final DialogCallback callback) {
        // The dialog is built and shown in one chain and not returned, so callers cannot dismiss
        // it themselves; closing it by the back key or an outside touch calls neither callback
        // method, since no cancel listener is set.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
