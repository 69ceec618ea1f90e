/*
 * Shows a screen that lets the user sign in again after stored data reported BadPaddingException.
 * onCreate inflates the layout and applies the font. It then calls showInvalidCertificate only
 * when the launching intent carries BadPaddingException set to true. That method fills in the
 * message and wires the re-sign-in button. The button wipes the "save" preferences, clears
 * SplashActivity.invalidCertificate and opens WelcomeActivity.
 */
package com.talbeza.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;
import com.talbeza.connect.viewUtility.Utils;

public class InvalidCertificateActivity  extends Activity    {



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LocaleHelper, so this screen's strings use
        // it rather than the English context the application builds.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * Back does nothing here, so pressing it never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        //Do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invalid_certificate);

        // Runs after setContentView so the inflated views exist to receive the font.
        Utils.applyFontRecursive(this,getWindow().getDecorView().getRootView());


        Intent intent = getIntent();
        // Defaults to false when absent. SplashActivity sets it only on its startup
        // invalid-certificate path, so launches from its other error paths skip
        // showInvalidCertificate.
        Boolean exception = intent.getBooleanExtra("BadPaddingException",false);
        if(exception){
            showInvalidCertificate();
        }
    }

    public void showInvalidCertificate(){
        TextView labelContent =  (TextView) this.findViewById(R.id.InvalidCertificateContent);
        // The message is looked up by name through RegionHelper rather than by a fixed R.string
        // id.
        labelContent.setText(getString(RegionHelper.getResourceId(this, "string", "error_invalid_certificate")));





        final LinearLayout layoutResignIn = (LinearLayout)this.findViewById(R.id.layoutResignIn);
        // The re-sign-in layout is made visible only here.
        layoutResignIn.setVisibility(View.VISIBLE);

        final Button buttonSignIn = (Button)this.findViewById(R.id.buttonReSignin);
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = InvalidCertificateActivity.this.getBaseContext().getSharedPreferences("save", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // commit writes synchronously, so the preferences are already empty when
                // WelcomeActivity starts.
                editor.clear();
                editor.commit();
                // Clearing the flag stops the next SplashActivity launch from redirecting back
                // here. MonogramApplication sets it again only if loading "mdt" reports
                // BadPaddingException.
                SplashActivity.invalidCertificate = false;
                Intent newActivity = new Intent(InvalidCertificateActivity.this, WelcomeActivity.class);
                InvalidCertificateActivity.this.startActivity(newActivity);
                InvalidCertificateActivity.this.finish();
            }
        });





    }

}
