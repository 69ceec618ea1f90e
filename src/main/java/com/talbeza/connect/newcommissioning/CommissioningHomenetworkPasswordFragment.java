/*
 * Shows the page for the home network passphrase and hands the passphrase to the activity. The
 * next button is enabled whenever the field holds any text, with no format check. Its click passes
 * the raw text to the activity and opens the next screen. Every teardown of the view shows a
 * waiting popup through the activity.
 */
package com.talbeza.connect.newcommissioning;

import android.os.Bundle;
import android.text.Editable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talbeza.commonframework.systemUtility.MobileUtilities;
import com.talbeza.connect.R;

public class CommissioningHomenetworkPasswordFragment extends CommissioningCommonFragment {

    @BindView(R.id.next_buttonA)
    Button nextButtonA;
    @BindView(R.id.password_view)
    EditText passwordInput;
    /**
     * Starts true, so the first onResume empties the field. onDetach sets it again, so the field is
     * emptied once per onDetach and onResume pair.
     */
    boolean clearPending = true;
    @BindView(R.id.description)
    TextView descriptionView;
    @BindView(R.id.back_btn)
    ImageView backButton;

    private MaterialDialog buildDialog() {
        return CommissioningPopupManager.showWaitingPopup(context);
    }

    private void setupDescription() {
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
        if (descriptionText != null)
            descriptionView.setText(descriptionText);
    }

    private void clearPasswordIfPending() {
        if (clearPending) {
            passwordInput.setText("");
            clearPending = false;
        }
    }

    protected void updateViews() {
        title_view.setText(title);

        setupDescription();
        // Starts disabled; onPasswordChanged enables it once text is entered.
        nextButtonA.setEnabled(false);
        nextButtonA.setVisibility(View.VISIBLE);

        if(!backButtonHidden){
            backButton.setVisibility(View.VISIBLE);
        }else{
            backButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_commissioning_honetwork_password_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Needs a host activity, because getActivity() supplies the application context used
        // below.
        LinearLayout linearLayout = view.findViewById(R.id.layout_sub_heading);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        // Sets margins of 24 dp on the left, top and right and 48 dp at the bottom, each converted
        // to pixels first.
        marginLayoutParams.setMargins(MobileUtilities.dpToPx(getActivity().getApplicationContext(),24),MobileUtilities.dpToPx(getActivity().getApplicationContext(),24),MobileUtilities.dpToPx(getActivity().getApplicationContext(),24),MobileUtilities.dpToPx(getActivity().getApplicationContext(),48));
        linearLayout.setLayoutParams(marginLayoutParams);
        updateViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Shown before the base teardown clears bindings and subscriptions; nothing in this class
        // dismisses the popup.
        activity.showDialog(buildDialog());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Arms the clear for the next onResume, so a re-attached page starts with an empty field.
        clearPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the view exists, because onResume follows onCreateView.
        clearPasswordIfPending();
    }

    @OnClick(R.id.next_buttonA)
    public void onClickNextA() {
        // The field is not cleared here; it is emptied on a later resume, once clearPending is set
        // again.
        activity.setPassphrase(passwordInput.getText().toString());
        activity.showScreen(flashingMessageAction);
    }

    @OnTextChanged(value = R.id.password_view, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onPasswordChanged(Editable editable) {
        // Any non-empty text enables the button; null or empty text disables it.
        nextButtonA.setEnabled(editable != null && editable.length() > 0);
    }

    @OnClick(R.id.back_btn)
    public void backButton() {
        NewCommissioningActivity activity = (NewCommissioningActivity) getActivity();
        activity.handleBack();
    }
}
