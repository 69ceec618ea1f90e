package com.talbeza.connect.viewUtility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.connect.R;

/**
 * Popup with a title, a content text and one button (R.id.fp_dialog_btn_positive). The button
 * dismisses the popup until a caller sets its own click listener on it. An empty title or content
 * is hidden.
 */
public class FpPopupWithOneButton extends MaterialDialog
{
    public FpPopupWithOneButton(Context context, int titleRes, int contentRes, int buttonRes, boolean cancelable)
    {
        this(context, textOf(context, titleRes), textOf(context, contentRes), textOf(context, buttonRes), cancelable);
    }

    public FpPopupWithOneButton(Context context, CharSequence title, CharSequence content, CharSequence button, boolean cancelable)
    {
        super(new MaterialDialog.Builder(context)
                .customView(R.layout.fp_popup_one_button, false)
                .cancelable(cancelable));
        setPopupText((TextView) findViewById(R.id.fp_dialog_title), title);
        setPopupText((TextView) findViewById(R.id.fp_dialog_content), content);
        Button positive = (Button) findViewById(R.id.fp_dialog_btn_positive);
        if (button != null)
        {
            positive.setText(button);
        }
        positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /** Popup without a title. */
    public FpPopupWithOneButton(Context context, int contentRes, int buttonRes, boolean cancelable)
    {
        this(context, null, textOf(context, contentRes), textOf(context, buttonRes), cancelable);
    }

    /** Popup without a title; the content may be styled, for example a SpannableString. */
    public FpPopupWithOneButton(Context context, CharSequence content, int buttonRes, boolean cancelable)
    {
        this(context, null, content, textOf(context, buttonRes), cancelable);
    }

    public FpPopupWithOneButton(Context context, CharSequence content, CharSequence button, boolean cancelable)
    {
        this(context, null, content, button, cancelable);
    }

    /**
     * Shows the popup unless it is already showing or its activity is finishing, when showing it
     * would fail or stack a second window.
     */
    @Override
    public void show()
    {
        Activity activity = activityOf(getContext());
        if (isShowing() || (activity != null && activity.isFinishing()))
        {
            return;
        }
        super.show();
    }

    /** Shows the popup without the checks of {@link #show()}. */
    public void showUnconditionally()
    {
        super.show();
    }

    /** Text of a string resource, or null for resource id 0 or an empty string. */
    static CharSequence textOf(Context context, int res)
    {
        CharSequence text = res == 0 ? null : context.getText(res);
        return TextUtils.isEmpty(text) ? null : text;
    }

    /** Sets the text, hides the view when it is empty and makes links in it clickable. */
    static void setPopupText(TextView view, CharSequence text)
    {
        if (TextUtils.isEmpty(text))
        {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        if (text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class).length > 0)
        {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private static Activity activityOf(Context context)
    {
        while (context instanceof ContextWrapper)
        {
            if (context instanceof Activity)
            {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
