/*
 * Shows a screen with a toolbar whose title is hidden and a menu whose close item ends the
 * activity. attachBaseContext runs before onCreate, so the screen uses the locale-adjusted context
 * from the start. In onCreate, ButterKnife fills the toolbar field through the generated binder,
 * and the toolbar then becomes the action bar.
 */
package com.talbeza.connect.commissioning.wineColumnShowMeHowFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;

public class wineColumnShowMeHowActivity extends AppCompatActivity {


    @BindView(R.id.app_toolbar)
    Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context base) {
        // The superclass gets the context returned by LocaleHelper.applyLocale, so later resource
        // lookups in this activity go through that context.
        super.attachBaseContext(LocaleHelper.applyLocale(base));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_commisioning_wine_column_start);
        // This must follow setContentView: the binder looks the toolbar up by id in the inflated
        // window, and the view is not there before the layout is set.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_monogram_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.close) {
            finish();
            return true;
        } else {
            // Any item other than close goes to the default handling.
            return super.onOptionsItemSelected(item);
        }
    }
}
