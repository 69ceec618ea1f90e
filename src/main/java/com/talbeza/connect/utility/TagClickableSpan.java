package com.talbeza.connect.utility;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A {@link ClickableSpan} with tag attached. User needs to implement {@link #onTagClick(View, String)} for action when user clicks the link.
 */
public abstract class TagClickableSpan extends ClickableSpan {

    /**
     * Passed unchanged to onTagClick on every click.
     */
    @HtmlTagHandler.Tag
    private final String tag;

    /**
     * Construct a new instance of {@link TagClickableSpan} with tag
     * @param tag the tag passed to {@link #onTagClick(View, String)}
     */
    public TagClickableSpan(@HtmlTagHandler.Tag String tag) {
        this.tag = tag;
    }

    /**
     * Passes the tag given at construction, so one subclass can serve several links and tell them
     * apart by tag.
     */
    @Override
    public void onClick(View widget) {
        onTagClick(widget, tag);
    }

    public abstract void onTagClick(View widget, @HtmlTagHandler.Tag String tag);
}
