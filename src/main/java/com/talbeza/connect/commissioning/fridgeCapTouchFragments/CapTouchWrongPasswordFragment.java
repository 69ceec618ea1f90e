/*
 * Shows the wrong-password step of appliance commissioning. It inflates the shared commissioning
 * layout, picks an illustration from the locally stored appliance name, and swaps an '@' in the
 * body text for a tappable help icon that opens a one-button popup. The Retry button calls
 * update() on the host activity, which onAttach casts to CommissioningFridgeCapTouchInterface and
 * onDetach clears. subtitleView is found in onCreateView and filled in onViewCreated, so the code
 * depends on that callback order.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talbeza.commonframework.systemUtility.DataManager;
import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.FpPopupWithOneButton;

public class CapTouchWrongPasswordFragment extends AnalyticsFragmentV4 {

    /**
     * Host activity used as the commissioning callback by the Retry button; set in onAttach and
     * null after onDetach.
     */
    private CommissioningFridgeCapTouchInterface commissioningInterface;
    private TextView subtitleView;
    /**
     * Held in a field so the OK button's listener can dismiss the same instance that was shown; a
     * new popup replaces it on each help-icon tap.
     */
    private FpPopupWithOneButton popupDialog;

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the fragment no longer holds the activity once detached.
        commissioningInterface = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_commissioning, container, false);
        // The image is changed only when an appliance has been selected, and the switch keys on
        // the stored "applianceName" string rather than the Appliance value; any other name keeps
        // the layout's default image.
        if(CommissioningSelectApplianceActivity.getSelectedAppliance(getContext()) != null) {
            switch (DataManager.LoadDataFromLocal(getContext(), "applianceName")) {
                case "FridgeCapTouch":
                    Bitmap connectSuccessfulImage = BitmapFactory.decodeResource(getResources(),
                            R.drawable.img_rf_commisionning_img_connected_label);
                    ((ImageView) view.findViewById(R.id.commissioning_rect_image)).setImageBitmap(connectSuccessfulImage);
                    break;
                case "FridgeColumn":
                    Bitmap locatePasswordImage = BitmapFactory.decodeResource(getResources(),
                            R.drawable.locate_password);
                    ((ImageView) view.findViewById(R.id.commissioning_rect_image)).setImageBitmap(locatePasswordImage);
                    break;
                default:
                    break;
            }
        }
        TextView content = view.findViewById(R.id.commissioning_text_content);
        // LinkMovementMethod is what routes taps to the ClickableSpan set below; without it the
        // icon is drawn but onClick never fires.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        subtitleView = view.findViewById(R.id.sub_title);
        (view.findViewById(R.id.app_bar)).setVisibility(View.GONE);
        String text = getResources().getString(R.string.commissioning_captouch_wrong_password_content);
        SpannableString spannableString = new SpannableString(text);

        Drawable drawable = getResources().getDrawable(R.drawable.vector_ic_help_outline);
        // Both sides use the width dimension, giving a square icon; an ImageSpan drawable needs
        // explicit bounds or it is drawn with zero size.
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width),
                getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width));

        // The '@' placeholder in the text is replaced by a clickable help icon
        int start = text.indexOf('@');
        // The span covers just the '@' character, e.g. '@' at index 12 gives the range [12, 13).
        // The string resource must contain an '@'; with none, start is -1 and setSpan rejects the
        // range.
        int end = start + 1;
        ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The ImageSpan draws the icon in place of the '@' glyph.
        spannableString.setSpan(imgSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // A ClickableSpan over the same one-character range makes the icon itself the tap target.
        spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        // The popup text is looked up by resource name through
                                        // RegionHelper.getResourceId rather than by a fixed R id.
                                        popupDialog = new FpPopupWithOneButton(getActivity(),
                                                RegionHelper.getResourceId(getContext(), "string", "commissioning_captouch_wrong_password_popup_content"),
                                                R.string.popup_button_OK, true);
                                        ((Button)popupDialog.findViewById(R.id.fp_dialog_btn_positive)).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View View) {
                                                popupDialog.dismiss();
                                            }
                                        });
                                        popupDialog.show();
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        // Removes the underline ClickableSpan applies by default,
                                        // so the icon is drawn without one.
                                        ds.setUnderlineText(false);
                                    }
                                },
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        content.setText(spannableString);
        content.setGravity(Gravity.START);

        Button retryBtn = view.findViewById(R.id.commissioning_button_next);
        retryBtn.setText(getContext().getString(R.string.popup_button_Retry));
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands control back to the host; commissioningInterface is null if the cast in
                // onAttach failed or the fragment has detached.
                commissioningInterface.update();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity does not implement the interface, the ClassCastException is
            // caught and the field stays null.
            commissioningInterface = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subtitleView was assigned in onCreateView, which runs before onViewCreated.
        subtitleView.setText(getString(R.string.wrong_password));
    }
}
