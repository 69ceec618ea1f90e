/*
 * Wires the password activity's views. It looks up the required connect button and password field,
 * stores them in the activity's fields, sends debounced clicks to onClickConnect and sends each
 * finished text change to onPasswordChanged. It keeps the button view, the input view and the
 * watcher so that unbind can detach exactly the listeners it added and null the activity's fields.
 * unbind may run only once.
 */
package com.talbeza.connect.commissioning;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talbeza.connect.R;

public class CommissioningStepHomeNetworkPassword_ViewBinding implements Unbinder {
    private CommissioningStepHomeNetworkPassword activity;

    private View connectButtonView;
    private View passwordInputView;
    private TextWatcher passwordWatcher;

    @UiThread
    public CommissioningStepHomeNetworkPassword_ViewBinding(CommissioningStepHomeNetworkPassword activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public CommissioningStepHomeNetworkPassword_ViewBinding(final CommissioningStepHomeNetworkPassword activity, View view) {
        this.activity = activity;

        View view1 = Utils.findRequiredView(view, R.id.commissioning_button_next, "field 'commissioningButton' and method 'onClickConnect'");

        activity.commissioningButton = Utils.castView(view1, R.id.commissioning_button_next, "field 'commissioningButton'", Button.class);
        connectButtonView = view1;
        // ButterKnife's DebouncingOnClickListener turns rapid repeated taps into a single doClick
        // call, so a double tap does not call onClickConnect twice.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClickConnect();
            }
        });

        // view1 is reused for the second lookup. connectButtonView already holds the button that
        // unbind needs.
        view1 = Utils.findRequiredView(view, R.id.commissioning_ap_password_input, "field 'homePassword' and method 'onPasswordChanged'");
        activity.homePassword = Utils.castView(view1, R.id.commissioning_ap_password_input, "field 'homePassword'", EditText.class);
        passwordInputView = view1;
        // Only afterTextChanged forwards the edit, matching the AFTER_TEXT_CHANGED callback
        // declared on onPasswordChanged. The other two callbacks do nothing.
        passwordWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                activity.onPasswordChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        };

        ((TextView) view1).addTextChangedListener(passwordWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        CommissioningStepHomeNetworkPassword activity = this.activity;
        // The activity reference is read and nulled first, so a repeated unbind throws instead of
        // clearing the views twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;

        activity.commissioningButton = null;
        activity.homePassword = null;

        // The listeners are removed through the stored view references, because the activity's
        // view fields have just been set to null.
        connectButtonView.setOnClickListener(null);
        connectButtonView = null;

        ((TextView) passwordInputView).removeTextChangedListener(passwordWatcher);
        passwordWatcher = null;
        passwordInputView = null;
    }
}
