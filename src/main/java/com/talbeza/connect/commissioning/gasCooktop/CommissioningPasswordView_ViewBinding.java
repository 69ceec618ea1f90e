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
    private CommissioningPasswordView target;

    private View passwordView;
    private TextWatcher passwordTextWatcher;
    private View nextButtonView;

    @UiThread
    public CommissioningPasswordView_ViewBinding(CommissioningPasswordView target) {
        this(target, target);
    }

    @UiThread
    public CommissioningPasswordView_ViewBinding(final CommissioningPasswordView target, View source) {
        this.target = target;

        View view;

        // password edit view
        view = Utils.a(source, R.id.password_view, "field 'passwordInput' and method 'checkPassword'");
        target.passwordInput = Utils.a(view, R.id.password_view, "field 'passwordInput'", EditText.class);
        passwordView = view;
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
        target.mainImageView = Utils.b(source, R.id.commissioning_image_view, "field 'mainImageView'", ImageView.class);

        // description view
        target.descriptionView = Utils.b(source, R.id.description, "field 'descriptionView'", TextView.class);

        // next button
        view = Utils.a(source, R.id.next_button, "field 'nextButton' and method 'next'");
        target.nextButton = Utils.a(view, R.id.next_button, "field 'nextButton'", Button.class);
        nextButtonView = view;
        nextButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.next();
            }
        });

        // colors
        final Context context = source.getContext();
        target.warningColor = ContextCompat.a(context, R.color.colorWarning);
        target.normalColor = ContextCompat.a(context, R.color.colorPrimaryText);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningPasswordView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.passwordInput = null;
        target.mainImageView = null;
        target.descriptionView = null;
        target.nextButton = null;

        ((TextView) passwordView).removeTextChangedListener(passwordTextWatcher);
        passwordTextWatcher = null;
        passwordView = null;

        nextButtonView.setOnClickListener(null);
        nextButtonView = null;
    }
}
