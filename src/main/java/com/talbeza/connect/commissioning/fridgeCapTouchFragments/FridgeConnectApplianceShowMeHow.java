/*
 * Shows where to find an appliance's Wi-Fi label. The activity inflates a layout with a toolbar
 * and two images, binds them through ButterKnife, then chooses the cabinetry and label pictures
 * from the appliance selected in CommissioningSelectApplianceActivity. A close item in the options
 * menu finishes the activity.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;
import com.talbeza.connect.utility.LocaleHelper;

public class FridgeConnectApplianceShowMeHow extends AppCompatActivity
{
    @BindView(R.id.app_toolbar)
    Toolbar toolbar;
    @BindView(R.id.image_cabinetry)
    AppCompatImageView mCabinetryImageView;
    @BindView(R.id.img_wifi_label)
    AppCompatImageView mWifiImageView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleHelper so resources for this screen resolve in the
        // locale it applies.
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fridge_connect_appliance_show_me_how);
        // Binding must follow setContentView so the bound views exist; the three fields are null
        // until then.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // The toolbar shows no title, only the menu.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        CommissioningSelectApplianceActivity.Appliance appliance = CommissioningSelectApplianceActivity.getSelectedAppliance(
                FridgeConnectApplianceShowMeHow.this);

        // ColumnB and ColumnSingle share the column picture; DishDrawer gets its own picture and
        // label; ClothesWasherLED uses the washer picture with the standard label; any other
        // value, including null, falls through to the default cabinetry picture.
        if(appliance == CommissioningSelectApplianceActivity.Appliance.ColumnB
                || appliance == CommissioningSelectApplianceActivity.Appliance.ColumnSingle) {
            mCabinetryImageView.setImageResource(R.drawable.cabinetry_column_b);
            mWifiImageView.setImageResource(R.drawable.wifi_label);
        }else {
            if(appliance == CommissioningSelectApplianceActivity.Appliance.DishDrawer) {
                mCabinetryImageView.setImageResource(R.drawable.cabinetry_dd);
                mWifiImageView.setImageResource(R.drawable.wifi_label_dd);
            } else if (appliance == CommissioningSelectApplianceActivity.Appliance.ClothesWasherLED) {
                mCabinetryImageView.setImageResource(R.drawable.laundry_washer_led);
                mWifiImageView.setImageResource(R.drawable.wifi_label);
            } else{
                mCabinetryImageView.setImageResource(R.drawable.cabinetry);
                mWifiImageView.setImageResource(R.drawable.wifi_label);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // This menu supplies the close item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_monogram_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Close ends the activity; every other item goes to the superclass.
            case R.id.close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
