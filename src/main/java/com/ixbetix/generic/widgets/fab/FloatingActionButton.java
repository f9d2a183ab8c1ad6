/*
 * A Material floating action button that sets itself to the mini size when created, whichever
 * constructor is used, for the action entries of a FloatingActionMenu.
 */
package com.ixbetix.generic.widgets.fab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A small action button of a {@link FloatingActionMenu}.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSize(SIZE_MINI);
    }
}
