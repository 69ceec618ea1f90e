/*
 * Shows a one-page instruction screen in the commissioning layout. Its image and content text
 * depend on the "FridgeType" intent extra: "FridgeLCD" gets a plain string, and "FridgeCapTouch"
 * gets a string with an icon drawn inline. Any other type leaves the layout's own title, image and
 * text. The Next button starts ReInstallConnectPlus, passing on the "SelectedJid" extra and a
 * title. This activity is not finished, so Back returns to it.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ReInstallConnectPlus;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.viewUtility.ActivityTransitionEffect;

public class FridgeDisconnectWifiModule extends Activity {

  private String selectedJid = "";

  @Override
  protected void attachBaseContext(Context newBase) {
    // Resources of this activity resolve through the context returned by LocaleHelper.applyLocale.
    // Strings read through MonogramApplication.getAppContext() come from a different context than
    // this one.
    super.attachBaseContext(LocaleHelper.applyLocale(newBase));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_commissioning);

    ActivityTransitionEffect.applySlideLeftTransition(this);
    selectedJid = getIntent().getStringExtra("SelectedJid");
    String type = getIntent().getStringExtra("FridgeType");

    if (type.equals("FridgeLCD")) {
      TextView title = findViewById(R.id.commissioning_text_title);
      title.setText(MonogramApplication.getAppContext().getString(R.string.disconnect_wifi_module));

      ImageView image = findViewById(R.id.commissioning_circle_image);
      image.setImageResource(R.drawable.img_commissioning_wifi);

      TextView content = findViewById(R.id.commissioning_text_content);
      content.setText(MonogramApplication.getAppContext().getString(R.string.fragment_disconnect_content_lcd));
    } else if (type.equals("FridgeCapTouch")) {
      TextView title = findViewById(R.id.commissioning_text_title);
      title.setText(MonogramApplication.getAppContext().getString(R.string.disconnect_wifi_module));

      ImageView image = findViewById(R.id.commissioning_circle_image);
      image.setImageResource(R.drawable.img_disconnect_captouch);


      String spanningText = getResources().getString(R.string.fragment_disconnect_content_captouch);
      SpannableString captouchText = new SpannableString(spanningText);

      // ImageSpan draws the drawable within its bounds, so without setBounds the icon would have
      // no size. Here it becomes a square of size by size pixels.
      Drawable d = getResources().getDrawable(R.drawable.vector_ic_commissioning_wifi);
      final int size = getResources().getDimensionPixelSize(R.dimen.spannable_img_btn_width);
      d.setBounds(0, 0, size, size);

      //Hard coded place for putting img as ImageSpanning text,please put the image straight after "@"
      int startPosition = spanningText.indexOf('@');
      // The span covers exactly the one '@' character, which the icon replaces on screen. For
      // example, with '@' at index 6 the span runs from 6 to 7.
      int endPosition = startPosition + 1;
      // ALIGN_BASELINE places the icon's bottom on the text baseline instead of the line's
      // descent.
      ImageSpan imageSpan = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
      captouchText.setSpan(imageSpan, startPosition, endPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

      TextView content = findViewById(R.id.commissioning_text_content);
      content.setText(captouchText);

    }


    Button nextBtn = findViewById(R.id.commissioning_button_next);
    nextBtn.setText(getString(R.string.commissioninghaveacm_Button));
    nextBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // The jid read in onCreate is forwarded unchanged, and the title is resolved here with
        // this activity's locale.
        Intent intent = new Intent(FridgeDisconnectWifiModule.this, ReInstallConnectPlus.class);
        intent.putExtra("SelectedJid", selectedJid);

        intent.putExtra("Title", getString(R.string.reconnect_wifi_title));
        startActivity(intent);
      }
    });

  }
}
