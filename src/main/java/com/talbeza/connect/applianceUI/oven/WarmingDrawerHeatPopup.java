/*
 * Shows a small activity where the user picks a warming-drawer heat setting for one appliance,
 * identified by the "SelectedJid" intent extra. The picker is filled from a string array of labels
 * and starts at the value currently parsed from the device under code "0x5009". Save writes the
 * chosen index back under the same code as a two-digit string and returns RESULT_OK. The close
 * menu item returns RESULT_CANCELED.
 */
package com.talbeza.connect.applianceUI.oven;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleInteger;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdWarmingDrawerState;
import com.talbeza.connect.utility.LocaleHelper;

public class WarmingDrawerHeatPopup extends AppCompatActivity {
    private NumberPicker heatPicker;

    /**
     * Wraps the base context so that resources load in the locale chosen by LocaleHelper.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    /**
     * heatPicker must already be assigned, so this runs at the end of onCreate.
     */
    private void initHeatPicker() {
        String jid = this.getIntent().getStringExtra("SelectedJid");
        ErdSingleInteger erd = (ErdWarmingDrawerState) ErdStrip.parseErdFromDevice(jid, "0x5009");
        heatPicker.setMinValue(0);
        // The picker's value is an index into the labels: with three labels, the range is 0 to 2.
        heatPicker.setMaxValue(getResources().getStringArray(R.array.warming_drawer_heat).length - 1);
        // The range is set first so it matches the array's length, since NumberPicker rejects a
        // displayed-values array shorter than its range.
        heatPicker.setDisplayedValues(getResources().getStringArray(R.array.warming_drawer_heat));
        heatPicker.setWrapSelectorWheel(false);
        heatPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker clamps a value outside the range to the nearest bound, because wrapping is
        // off.
        heatPicker.setValue(erd.value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warming_drawer_heat_popup);
        setSupportActionBar((Toolbar) findViewById(R.id.app_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        heatPicker = findViewById(R.id.picker_heat);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String applianceId = getIntent().getStringExtra("SelectedJid");
                // Pads the index to two digits, for example index 3 becomes "03", which is the
                // form sent to setErd.
                String val = String.format("%02d", heatPicker.getValue());
                ApplianceMangerKt.Companion.getInstance().setErd(applianceId, "0x5009", val);
                // The original intent is returned as the result data, so the caller gets back the
                // same "SelectedJid" it sent.
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        initHeatPicker();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_warming_drawer_heat_popup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Any other menu item falls through to the default handling only.
        if (itemId == R.id.close) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
