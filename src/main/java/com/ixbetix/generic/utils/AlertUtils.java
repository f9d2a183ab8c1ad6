/*
 * Toggles a reminder for a movie. addAlert schedules one through AlarmJobIntentService when none
 * exists, or asks the user to confirm deleting it when one does. Either path updates an optional
 * alert icon and reports an analytics event through the application object. The public removeAlert
 * overload shows the same confirmation dialog but leaves the deletion work to the caller's
 * listener.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixbetix.IxbetixApp;
import com.ixbetix.R;
import com.ixbetix.api.models.movie.Movie;
import com.ixbetix.generic.alert.AlarmJobIntentService;

public class AlertUtils {

    /**
     * Acts as a toggle, so calling it twice on the same movie first schedules the reminder and
     * then offers to remove it. The alert view may be null, and the context's application must be
     * an IxbetixApp or the cast throws.
     */
    public static void addAlert(final Context context, Movie m, final ImageView alert) {
        if (AlarmJobIntentService.hasAlarmScheduled(context, m)) {
            removeAlert(context, m, alert);
        } else {
            AlarmJobIntentService
                    .enqueueAlert(context, AlarmJobIntentService.createNewAlertIntent(context, m));
            if (alert != null) {
                alert.setSelected(true);
                alert.setImageResource(R.drawable.btn_alert_film);
            }
            ((IxbetixApp) context.getApplicationContext()).trackEvent(
                    context.getString(R.string.event_cat_movies),
                    context.getString(R.string.event_action_movies_set_reminder),
                    String.valueOf(m.id));
        }
    }

    /**
     * Nothing is deleted until the positive button is pressed. The negative button has no
     * listener, so it only closes the dialog.
     */
    private static void removeAlert(final Context context, final Movie m, final ImageView alert) {
        new AlertDialog.Builder(context)
                .setTitle(m.title)
                .setMessage(R.string.dialog_delete_tv_reminder)
                .setPositiveButton(android.R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AlarmJobIntentService.enqueueAlert(context,
                                        AlarmJobIntentService.createDeleteAlertIntent(context, m));
                                // Both paths set the same image resource; only the selected flag
                                // differs between a scheduled and a removed reminder.
                                if (alert != null) {
                                    alert.setSelected(false);
                                    alert.setImageResource(R.drawable.btn_alert_film);
                                }
                                Toast.makeText(context, R.string.toast_tv_reminder_delete, Toast.LENGTH_SHORT).show();
                                ((IxbetixApp) context.getApplicationContext()).trackEvent(
                                        context.getString(R.string.event_cat_movies),
                                        context.getString(R.string.event_action_movies_deleted_reminder),
                                        String.valueOf(m.id));
                            }
                        })
                .setNegativeButton(android.R.string.no, null).create().show();
    }

    /**
     * The caller's listener must do the deletion itself, along with any view or tracking updates.
     */
    public static void removeAlert(final Context context, final Movie m, final DialogInterface.OnClickListener onPositiveButtonListener) {
        new AlertDialog.Builder(context)
                .setTitle(m.title)
                .setMessage(R.string.dialog_delete_tv_reminder)
                .setPositiveButton(android.R.string.yes, onPositiveButtonListener)
                .setNegativeButton(android.R.string.no, null).create().show();
    }
}
