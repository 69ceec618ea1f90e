/*
 * Shows the result of a model check passed in the check_result extra: a positive result keeps the
 * layout's default texts, and a negative one swaps in the no-match message and link text. Tapping
 * the link opens one of two web pages in an external viewer, chosen by the same result.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class CommissioningModelCheckResultActivity extends CommissioningAppCompatActivity {

    private boolean checkResult;
    private TextView linkView;
    private TextView messageView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    public void onBackPressed() {
        // Running the slide-right transition after super.onBackPressed pairs with the slide-left
        // applied on entry.
        super.onBackPressed();
        ActivityTransitionEffect.applySlideRightTransition(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_commissioning_model_check_result);
        super.onCreate(savedInstanceState);
        ActivityTransitionEffect.applySlideLeftTransition(this);

        // The launching intent must carry extras, because a missing bundle makes getExtras return
        // null and throws here; a bundle without the key reads as false and shows the negative
        // texts.
        checkResult = getIntent().getExtras().getBoolean("check_result");
        linkView = findViewById(R.id.commissioning_modelcheck_result_link);
        messageView = findViewById(R.id.commissioning_modelcheck_result_text);
        if (!checkResult) {
            messageView.setText(getString(R.string.commissioning_model_check_no_text));
            linkView.setText(getString(R.string.commissioning_model_check_no_link));
        }
        linkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webLink;
                if (checkResult) {
                    webLink = "http://www.vendor.example/connectplus";
                } else {
                    webLink = "http://www.vendor.example/";
                }

                Intent intent = new Intent();
                // ACTION_VIEW with an http Uri lets the system choose a browser; startActivity
                // throws ActivityNotFoundException if none can handle it.
                intent.setAction(Intent.ACTION_VIEW);
                Uri url = Uri.parse(webLink);
                intent.setData(url);
                startActivity(intent);
            }
        });
    }
}
