/*
 * Chains StyledTextBuilder calls into one Spanned and checks that each styled append covers
 * exactly the text it added: one bold StyleSpan on followers, one red ForegroundColorSpan on
 * Actor, and one TextAppearanceSpan on 3 movies.
 */
package com.ixbetix.generic.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Config swaps in a plain Application, so the app's own Application class is not created for this
 * test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StyledTextBuilderTest {

    @Test
    public void eachAppendStylesOnlyTheTextItAdds() {
        Spanned text = new StyledTextBuilder()
                .append("12 ")
                .appendBold("followers")
                .appendLine()
                .appendColor("Actor", Color.RED)
                .append(" / ")
                .appendStyle("3 movies", RuntimeEnvironment.getApplication(), android.R.style.TextAppearance_Small);

        // The plain text shows that appendLine adds a single newline and that the styled appends
        // add their text unchanged.
        assertEquals("12 followers\nActor / 3 movies", text.toString());

        // getSpans over the whole text returns every span of the class; a length of 1 shows no
        // other append, such as the plain ones, got a bold span.
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        // The span's start and end cut out followers exactly, without the space before it or the
        // newline after it.
        assertEquals("followers", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());

        ForegroundColorSpan[] color = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, color.length);
        assertEquals(Color.RED, color[0].getForegroundColor());
        assertEquals("Actor", text.subSequence(text.getSpanStart(color[0]), text.getSpanEnd(color[0])).toString());

        TextAppearanceSpan[] style = text.getSpans(0, text.length(), TextAppearanceSpan.class);
        assertEquals(1, style.length);
        assertEquals("3 movies", text.subSequence(text.getSpanStart(style[0]), text.getSpanEnd(style[0])).toString());
    }
}
