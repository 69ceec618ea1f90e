/*
 * Connects a CommissioningPasswordView to its layout with Butter Knife helpers. The constructor
 * finds the password field, image, description and next button by id, stores them on the target,
 * and sends each text edit to target.checkPassword and each click to target.next. It also reads
 * the warning and normal text colors from resources. The binding keeps the target, the password
 * view with its watcher, and the button view, so unbind can undo these steps; unbind works once,
 * after which the target's view fields are null.
 */
package com.talbeza.connect.commissioning.gasCooktop;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

/**
 * View bindings for the commissioning password view
 */
public class CommissioningPasswordView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value means the bindings are already cleared.
     */
    private CommissioningPasswordView target;

    /**
     * Kept so unbind can remove the text watcher from the same view it was added to.
     */
    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View nextButtonView;

    @UiThread
    public CommissioningPasswordView_ViewBinding(CommissioningPasswordView target) {
        // Uses the target itself as the root for lookups, so each required id must be inside this
        // view's own hierarchy.
        this(target, target);
    }

    @UiThread
    public CommissioningPasswordView_ViewBinding(final CommissioningPasswordView target, View source) {
        this.target = target;

        View view;

        // password edit view
        view = Utils.findRequiredView(source, R.id.password_view, "field 'passwordInput' and method 'checkPassword'");
        // findRequiredView and castView throw with the quoted field text if the id is missing or
        // the view is not an EditText.
        target.passwordInput = Utils.castView(view, R.id.password_view, "field 'passwordInput'", EditText.class);
        passwordView = view;
        // Only afterTextChanged does work: it passes the whole current text to checkPassword after
        // every edit, including programmatic ones.
        passwordTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                target.checkPassword(s);
            }
        };
        ((TextView) view).addTextChangedListener(passwordTextWatcher);

        // image view
        target.mainImageView = Utils.findRequiredViewAsType(source, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);

        // description view
        target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);

        // next button
        view = Utils.findRequiredView(source, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.castView(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonView = view;
        // The debouncing listener drops rapid repeat taps, so a burst of clicks does not call next
        // several times.
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });

        // colors
        final Context context = source.getContext();
        // Resolved once, at bind time, from the source view's context. unbind leaves these int
        // fields as they are.
        target.warningColor = ContextCompat.getColor(context, R.color.colorWarning);
        target.normalColor = ContextCompat.getColor(context, R.color.colorPrimaryText);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningPasswordView target = this.target;
        // A second unbind call fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordInput = null;
        target.mainImageView = null;
        target.descriptionView = null;
        target.nextButton = null;

        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        // Removed before being dropped so the EditText no longer holds the anonymous watcher,
        // which refers to the target.
        passwordTextWatcher = null;
        passwordView = null;

        // Clearing the listener releases the anonymous click handler and, through it, the target.
        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
