package com.talbeza.connect.utility;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.xml.sax.XMLReader;

/**
 * Custom HTML tag handler. <br/>
 * Marks the position of each opening tag and, on the closing tag, attaches the given {@link TagClickableSpan} at the last marked position.
 */
public class HtmlTagHandler implements Html.TagHandler {

    /**
     * With CLASS retention this annotation is not readable at runtime; it only marks tag
     * parameters.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Tag {
    }

    private final TagClickableSpan clickSpan;

    /**
     * Construct a new tag handler.
     * @param tag The HTML tag name (not used by the handler).
     * @param clickSpan The {@link TagClickableSpan} to handle the tag.
     */
    public HtmlTagHandler(@Tag String tag, TagClickableSpan clickSpan) {
        this.clickSpan = clickSpan;
    }

    /**
     * Returns the newest span of the given class that has the SPAN_MARK_MARK flag, scanning the
     * getSpans result from its end. Returns null when there is none.
     */
    private Object findLastSpan(Editable output, Class clazz) {
        Object[] spans = output.getSpans(0, output.length(), clazz);
        if (spans.length == 0) {
            return null;
        } else {
            for (int i = spans.length; i > 0; i--) {
                if (output.getSpanFlags(spans[i - 1]) == Spannable.SPAN_MARK_MARK) {
                    return spans[i - 1];
                }
            }
            return null;
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            // opening tag
            // use SPAN_MARK_MARK flag to set start and end point of tag
            output.setSpan(tag, output.length(), output.length(), Spanned.SPAN_MARK_MARK);
        } else {
            // closing tag
            // attach the span at the last marked opening tag
            int start = output.getSpanStart(findLastSpan(output, String.class));
            // The span covers one character from the marked start. Setting the same span object
            // again moves it, so with several tags only the last closed one keeps clickSpan.
            output.setSpan(clickSpan, start, start + 1, 0);
        }
    }
}
