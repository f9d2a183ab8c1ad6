/*
 * Stacks action buttons in a column aligned to the bottom end, with a menu button added last so it
 * sits under them. Children from the layout start hidden. Tapping the menu button calls open or
 * close. toggle then fades every child except the menu button in or out, turns the menu button to
 * 45 degrees or back to 0, and tells the listener. mOpened is the only state, and it makes a
 * repeated open or close do nothing.
 */
package com.ixbetix.generic.widgets.fab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A floating button that opens a column of action buttons above it. The action buttons are the
 * menu's children in the layout; the menu button itself is added below them.
 */
public class FloatingActionMenu extends LinearLayout {

    public interface MenuToggleListener {
        void onMenuToggle(boolean opened);
    }

    /**
     * Fade and rotation time in milliseconds; a duration of 0 is used instead when animate is
     * false.
     */
    private static final long ANIMATION_DURATION = 200L;

    private final com.google.android.material.floatingactionbutton.FloatingActionButton mMenuButton;
    private boolean mOpened;
    private MenuToggleListener mToggleListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
        // A menu built in code is never inflated, so onFinishInflate does not run and the menu
        // button has to be added here.
        addView(mMenuButton);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mMenuButton = new com.google.android.material.floatingactionbutton.FloatingActionButton(context);
        mMenuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOpened) {
                    close(true);
                } else {
                    open(true);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        // Children are hidden before the menu button is added, so the button stays visible and
        // becomes the last, lowest child.
        addView(mMenuButton);
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setIconDrawable(Drawable drawable) {
        mMenuButton.setImageDrawable(drawable);
    }

    public void setOnMenuToggleListener(MenuToggleListener listener) {
        mToggleListener = listener;
    }

    public void open(boolean animate) {
        toggle(true, animate);
    }

    public void close(boolean animate) {
        toggle(false, animate);
    }

    private void toggle(boolean open, boolean animate) {
        // Calling open or close for the state the menu is already in restarts no animation and
        // does not notify the listener again.
        if (mOpened == open) {
            return;
        }
        mOpened = open;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child == mMenuButton) {
                continue;
            }
            // Stops a fade that is still running. A canceled fade skips its end action, so a child
            // that is closing and then reopened is not hidden later.
            child.animate().cancel();
            if (open) {
                child.setVisibility(VISIBLE);
                // When animated, the child starts transparent and fades to full opacity. Otherwise
                // it appears at once. The null end action means no hide runs when this fade ends.
                child.setAlpha(animate ? 0f : 1f);
                child.animate().alpha(1f).setDuration(animate ? ANIMATION_DURATION : 0L).withEndAction(null);
            } else if (animate) {
                child.animate().alpha(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        child.setVisibility(GONE);
                    }
                });
            } else {
                child.setVisibility(GONE);
            }
        }
        mMenuButton.animate().rotation(open ? 45f : 0f).setDuration(animate ? ANIMATION_DURATION : 0L);
        if (mToggleListener != null) {
            mToggleListener.onMenuToggle(open);
        }
    }
}
