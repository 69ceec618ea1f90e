/*
 * Base activity for the commissioning screens: it wraps the context with the app locale, then in
 * onCreate makes the layout's toolbar the action bar with its title hidden. Unless a subclass
 * turns navigation off, it also adds a back arrow that finishes the activity.
 */
package com.talbeza.connect.commissioning;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;

public class CommissioningAppCompatActivity extends AppCompatActivity {


    protected Toolbar toolbar;


    // override superclass to include do base implementation from super, but return value from
    // LocaleHelper
    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call setContentView before super.onCreate, as the buy model check screen
        // does, so this lookup can find the toolbar.
        toolbar = findViewById(R.id.app_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        if (isNavigationEnabled()) {
            toolbar.setNavigationIcon(R.drawable.vector_ic_arrow_left_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Subclasses override this to return false, which leaves the toolbar without a back arrow.
     */
    @SuppressWarnings("SameReturnValue")
    protected boolean isNavigationEnabled() {
        return true;
    }
}
