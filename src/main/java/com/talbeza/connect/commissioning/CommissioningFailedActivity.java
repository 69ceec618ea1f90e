/*
 * Shows the commissioning failure message: it loads a string resource chosen through RegionHelper,
 * sets a bundled font, colour and size on it, and turns web addresses and phone numbers in the
 * text into tappable links. Back is ignored on this screen.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningFailedActivity extends CommissioningAppCompatActivity {

    private TextView failedContentView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the view lookup below finds its views.
        super.setContentView(R.layout.activity_commissioning_failed);
        super.onCreate(savedInstanceState);

        ActivityTransitionEffect.applySlideLeftTransition(this);

        // Load the string first
        String content_text = getResources().getString(RegionHelper.getResourceId(this,"string", "commissioningfailed_Contents"));

        failedContentView = (TextView) findViewById(R.id.commissioningFailedContent);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gotham-Book.otf");
        failedContentView.setTypeface(tf);
        failedContentView.setTextColor(getResources().getColor(R.color.commissioning_contenttext_color));
        // With no unit given, setTextSize uses scaled pixels, so 19 follows the user's font scale.
        failedContentView.setTextSize(19);
        failedContentView.setText(content_text);
        // Linkify scans the text that is already set, so it must come after setText.
        Linkify.addLinks(failedContentView, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
    }

    /**
     * Back does nothing; this screen is left only through its own controls.
     */
    @Override
    public void onBackPressed() {

    }
}
