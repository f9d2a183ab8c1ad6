// Stand-in for the Sephiroth target tooltip 1.3.x (target-tooltip-library is not served): the
// Builder keeps the options the app sets; show() pops the (HTML) text in a plain popup above or below
// the anchor after the show delay, and it closes by itself after the close policy's timeout.
package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipView(context, builder);
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface Callback {
    }

    public static class ClosePolicy {
    }

    public static class Builder {
        final int id;
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        long activateDelay;
        long showDelay;
        boolean fitToScreen;
        CharSequence text;
        int styleId;
        boolean arrow = true;
        boolean overlay = true;
        Callback callback;
        ClosePolicy closePolicy;
        long showDuration;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        public Builder showDelay(long ms) {
            this.showDelay = ms;
            return this;
        }

        public Builder fitToScreen(boolean value) {
            this.fitToScreen = value;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder withArrow(boolean value) {
            this.arrow = value;
            return this;
        }

        public Builder withOverlay(boolean value) {
            this.overlay = value;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long showDuration) {
            this.closePolicy = policy;
            this.showDuration = showDuration;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    public static class TooltipView {
        private final Context context;
        private final Builder builder;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private boolean shown;

        TooltipView(Context context, Builder builder) {
            this.context = context;
            this.builder = builder;
        }

        public void show() {
            if (shown) {
                return;
            }
            shown = true;
            handler.postDelayed(this::open, builder.showDelay);
            if (builder.showDuration > 0) {
                handler.postDelayed(this::hide, builder.showDelay + builder.showDuration);
            }
        }

        private void open() {
            if (!shown || builder.anchor == null || builder.anchor.getWindowToken() == null) {
                return;
            }
            TextView textView = new TextView(context);
            String text = builder.text == null ? "" : builder.text.toString();
            textView.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(0xEE333333);
            textView.setTextColor(0xFFFFFFFF);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setClippingEnabled(builder.fitToScreen);
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int yOffset = builder.gravity == Gravity.TOP
                    ? -(builder.anchor.getHeight() + textView.getMeasuredHeight()) : 0;
            popup.showAsDropDown(builder.anchor, 0, yOffset);
        }

        public void hide() {
            shown = false;
            handler.removeCallbacksAndMessages(null);
            if (popup != null) {
                popup.dismiss();
                popup = null;
            }
        }

        public boolean isShown() {
            return shown;
        }
    }
}
