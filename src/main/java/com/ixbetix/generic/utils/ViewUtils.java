/*
 * Collects stateless helpers for views and device state. They cover layout inflation that swallows
 * errors, dp-to-pixel conversion, soft keyboard control, and screen, action bar and status bar
 * sizes. They also cover network type and speed checks and Snackbar display. The three Snackbar
 * methods share findSuitableParent, which climbs the view hierarchy, so no Snackbar is made for a
 * view without a CoordinatorLayout or FrameLayout ancestor. Each method reads what it needs from
 * the given context or view on every call and keeps no state of its own.
 */
package com.ixbetix.generic.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.ixbetix.R;
import com.google.android.material.snackbar.Snackbar;

public class ViewUtils {
    /**
     * Returns null instead of throwing when inflation fails, so callers must check the result.
     */
    public static View inflate(Context mContext, @LayoutRes int resource) {
        return inflate(mContext, resource, null);
    }

    private static View inflate(Context mContext, @LayoutRes int resource, ViewGroup root) {
        View view = null;

        try {
            // With no root, the layout parameters declared on the layout's root element are not
            // applied, and attachToRoot false keeps the view detached.
            view = LayoutInflater.from(mContext).inflate(resource, root, false);
        } catch (Exception e) {
        }

        return view;
    }


    /**
     * Converts density-independent units to pixels by multiplying by the display density and
     * adding 0.5 before the int cast, so positive halves round up. For example, 10.3 at density
     * 1.5 gives 15.45 + 0.5 = 15.95, cast to 15. The cast truncates toward zero, so -10 at density
     * 1.0 gives -9.5, cast to -9. A null context yields 0.
     */
    public static int px(Context mContext, double value) {
        if (mContext == null) {
            return 0;
        }
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5);
    }

    /**
     * The binder must be the window token of a view in the window showing the keyboard; flags 0
     * puts no condition on hiding it.
     */
    public static void hideKeyboard(Context mContext, IBinder binder) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so calling this while the keyboard is
     * already open may close it.
     */
    public static void showKeyboard(Context mContext) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean hasPlayServices(Context context) {
        try {
            // 0 means Google Play services are available
            return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        } catch (Exception e) {
            // Any exception from the availability check counts as unavailable.
            return false;
        }
    }

    /**
     * Width in pixels of the default display as reported by Display.getSize, or 0 when no
     * WindowManager is returned.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
        return 0;
    }

    /**
     * Height counterpart of getScreenWidth, with the same fallback of 0.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
        return 0;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts the complex dimension to pixels
     * with the display metrics. Returns 0 when the theme is missing or does not define the
     * attribute.
     */
    public static int getActionBarHeight(Context context) {
        if (context.getTheme() == null) {
            return 0;
        }
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue
                    .complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the platform dimension is not found, and the next line
        // treats that as missing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
        // Falls back to 24 dp when the lookup fails or yields 0, which is 72 pixels at density
        // 3.0.
        statusHeight = statusHeight == 0 ? px(context, 24) : statusHeight;
        return statusHeight;
    }

    /**
     * True for any active mobile network, whatever its generation, that is connected or still
     * connecting. Any exception, such as a missing permission, gives false.
     */
    public static boolean is3GConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mInternetInfo = connManager != null ?
                    connManager.getActiveNetworkInfo() : null;

            if (mInternetInfo != null &&
                    mInternetInfo.getType() == ConnectivityManager.TYPE_MOBILE
                    && mInternetInfo.isConnectedOrConnecting())
                return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Same test as is3GConnected, but for an active Wi-Fi network.
     */
    public static boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mInternetInfo = connManager != null ?
                    connManager.getActiveNetworkInfo() : null;

            if (mInternetInfo != null &&
                    mInternetInfo.getType() == ConnectivityManager.TYPE_WIFI
                    && mInternetInfo.isConnectedOrConnecting())
                return true;
        } catch (Exception e) {
        }

        return false;
    }

    public static boolean isWifiConnectionFast(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        // Link speed is in Mbps, so 5 or more counts as fast. The Wi-Fi connection info is read
        // without checking that Wi-Fi is the active network.
        return wifiInfo != null &&
                wifiInfo.getLinkSpeed() >= 5;
    }

    /**
     * Classifies the active connected network by its subtype only, without checking that it is
     * mobile. 1xRTT, CDMA, EDGE, GPRS and iDEN give false. The EVDO, HSPA-family, UMTS, EHRPD and
     * LTE types give true. UNKNOWN or any unlisted subtype also gives false.
     */
    public static boolean isMobileConnectionFast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;

        if (networkInfo != null && networkInfo.isConnected()) {
            int subType = networkInfo.getSubtype();

            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Shows nothing when the view is null or has no suitable ancestor, which keeps Snackbar.make
     * from failing for lack of a parent.
     */
    public static void showSnackBar(View mView,String message,String action,View.OnClickListener clickListener){
        if (mView != null && findSuitableParent(mView) != null){
            Snackbar.make(mView, message, Snackbar.LENGTH_LONG).setAction(action,clickListener).show();
        }
    }

    /**
     * Stays on screen until dismissed, so the returned Snackbar is the caller's handle for
     * dismissing it; null means nothing was shown.
     */
    public static Snackbar showInfiniteSnackBar(View mView,String message,String action,View.OnClickListener clickListener){
        if (mView != null && findSuitableParent(mView) != null){
            Snackbar mSnackbar = Snackbar.make(mView, message, Snackbar.LENGTH_INDEFINITE).setAction(action,clickListener)
                    .setActionTextColor(ResourcesCompat.getColor(mView.getResources(), R.color.white, mView.getContext().getTheme()));
            View parent = mSnackbar.getView();
            parent.setBackgroundColor(ResourcesCompat.getColor(mView.getResources(), R.color.blue_connection, mView.getContext().getTheme()));
            // Child views are looked up by the Material library's ids, and if either is missing
            // its styling is skipped rather than failing.
            TextView textView = parent.findViewById(R.id.snackbar_text);
            Button actionText = parent.findViewById(R.id.snackbar_action);
            if (textView != null) {
                textView.setTextColor(ResourcesCompat.getColor(mView.getResources(), R.color.white, mView.getContext().getTheme()));
                // Allows up to three lines of message, with spacing of 1 pixel plus 1.1 times the
                // normal line height.
                textView.setMaxLines(3);
                textView.setLineSpacing(1,1.1f);
            }
            if (actionText != null){
                actionText.setTypeface(Typeface.create("sans-serif-black", Typeface.NORMAL));
            }
            mSnackbar.show();
            return mSnackbar;
        }
        return null;
    }

    /**
     * isShown requires the view and all its ancestors to be visible and attached to a window.
     * Otherwise a long Toast carries the message, and the action and its listener are dropped.
     * Nothing appears at all, not even a Toast, when no suitable parent exists.
     */
    public static void showSnackBarOrToast(View mView,String message,String action,View.OnClickListener clickListener){
        if(mView != null  && findSuitableParent(mView) != null) {
            if (mView.isShown()) {
                showSnackBar(mView, message, action, clickListener);
            }else{
                Toast.makeText(mView.getContext(), message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Walks from the view up through its parents and returns the first CoordinatorLayout, or the
     * FrameLayout whose id is android.R.id.content, as soon as either is met. Any other
     * FrameLayout is kept as a fallback and overwritten by each higher one. When neither target is
     * found, the outermost such FrameLayout is returned, or null if there is none.
     */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        do {
            if (view instanceof CoordinatorLayout) {
                return (ViewGroup) view;
            } else if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    return (ViewGroup) view;
                } else {
                    fallback = (ViewGroup) view;
                }
            }
            // Guards the first pass, because the do-while body runs once even for a null view.
            if (view != null) {
                final ViewParent parent = view.getParent();
                // The climb stops when the parent is not a View, as at the view root at the top of
                // the hierarchy.
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        return fallback;
    }

    /**
     * The theme-aware Resources.getDrawable needs API level 21 or later, and passing the theme
     * lets the drawable resolve theme attributes.
     */
    public static Drawable getVectorDrawable(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId, context.getTheme());
    }
}
