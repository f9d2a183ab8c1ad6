/*
 * Shows app dialogs. One is a login prompt that a static flag limits to one open at a time.
 * Another is an update prompt whose ways of dismissing it depend on whether the version is
 * mandatory. The last is a non-cancelable yes/no prompt that delegates both answers to listeners
 * from the caller.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.R;
import com.ixbetix.api.models.Version;
import com.ixbetix.home.SplashActivity;

public class DialogUtils {

    /**
     * Shared across all contexts; it is set before showing and reset by each of the three exits
     * (the cancel button, the login button, and cancelling by back or outside touch), so a call
     * made while the dialog is open returns at once.
     */
    private static boolean needLoginDialogVisible = false;

    public static void needLogin(final Context context) {
        if (needLoginDialogVisible) return;
        needLoginDialogVisible = true;

        new AlertDialog.Builder(context)
                .setTitle(R.string.menu_login)
                .setMessage(R.string.dialog_need_to_authenticate)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        needLoginDialogVisible = false;
                    }
                })
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is reset before SplashActivity starts so that a later needLogin
                        // can show the dialog again.
                        needLoginDialogVisible = false;
                        dialog.dismiss();
                        context.startActivity(new Intent(context, SplashActivity.class));
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        needLoginDialogVisible = false;
                    }
                }).create().show();
    }

    public static AlertDialog newUpdate(final Context context, Version version) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_update)
                .setMessage(context.getString(R.string.dialog_message_update, version.version))
                .setPositiveButton(R.string.dialog_btn_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Opens the store listing through the market scheme; if starting the
                            // activity throws, for example because no activity handles the URI,
                            // the error is only logged.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ixbetix")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        // An optional update gets a Later button, while a mandatory one gets no negative button
        // and cannot be cancelled by back or outside touch.
        if (!version.mandatory) {
            builder.setNegativeButton(R.string.dialog_btn_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            builder.setCancelable(false);
        }

        AlertDialog dialog = builder.create();
        dialog.show();
        // Returned already showing, so the caller can keep it and dismiss it later.
        return dialog;
    }

    public static void keepComment(Context context, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Because the dialog is not cancelable, the only ways to close it are the two buttons,
        // whose behaviour comes entirely from the caller's listeners.
        new AlertDialog.Builder(context)
                .setMessage(R.string.dialog_keep_comment_title)
                .setPositiveButton(R.string.yes, positive)
                .setNegativeButton(R.string.no, negative)
                .setCancelable(false)
                .create().show();
    }
}
