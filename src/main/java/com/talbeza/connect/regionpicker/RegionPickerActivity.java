package com.talbeza.connect.regionpicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;
import com.talbeza.connect.utility.RegionHelper;

/**
 * Lets the user pick the region (Australia, Canada, New Zealand, United Kingdom or United States)
 * and saves it through RegionHelper.
 * <p>
 * Extras: "currentCountry", the saved region or null, and "detectedCountry", the region suggested
 * by the location or null. Both are region names as RegionHelper stores them. The current region
 * is preselected, else the detected one.
 */
public class RegionPickerActivity extends AppCompatActivity {

    /**
     * Region names as RegionHelper stores and maps them, in the order of the radio buttons.
     */
    static final String[] REGIONS = {"Australia", "Canada", "New Zealand", "United Kingdom", "United States"};
    private static final int[] REGION_BUTTON_IDS = {R.id.region_picker_au, R.id.region_picker_ca,
            R.id.region_picker_nz, R.id.region_picker_gb, R.id.region_picker_us};
    private static final int[] REGION_LABELS = {R.string.region_australia, R.string.region_canada,
            R.string.region_new_zealand, R.string.region_united_kingdom, R.string.region_united_states};

    private RadioGroup regionGroup;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_picker);

        Toolbar toolbar = findViewById(R.id.region_picker_toolbar);
        toolbar.setTitle(R.string.region_picker_title);
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrow_left_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String currentCountry = getIntent().getStringExtra("currentCountry");
        String detectedCountry = getIntent().getStringExtra("detectedCountry");

        TextView currentView = findViewById(R.id.region_picker_current);
        int current = indexOfRegion(currentCountry);
        if (current >= 0) {
            currentView.setText(getString(R.string.region_picker_current, getString(REGION_LABELS[current])));
            currentView.setVisibility(View.VISIBLE);
        }

        TextView detectedView = findViewById(R.id.region_picker_detected);
        int detected = indexOfRegion(detectedCountry);
        if (detected >= 0) {
            detectedView.setText(getString(R.string.region_picker_detected, getString(REGION_LABELS[detected])));
            detectedView.setVisibility(View.VISIBLE);
        }

        regionGroup = findViewById(R.id.region_picker_group);
        // A rotation keeps the user's choice, which the RadioGroup restores itself.
        if (savedInstanceState == null) {
            int preselected = current >= 0 ? current : detected;
            if (preselected >= 0) {
                regionGroup.check(REGION_BUTTON_IDS[preselected]);
            }
        }

        Button saveButton = findViewById(R.id.region_picker_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelectedRegion();
            }
        });
    }

    /**
     * Saves the checked region and closes; without a checked region it asks for one.
     */
    private void saveSelectedRegion() {
        int checkedId = regionGroup.getCheckedRadioButtonId();
        for (int i = 0; i < REGION_BUTTON_IDS.length; i++) {
            if (REGION_BUTTON_IDS[i] == checkedId) {
                RegionHelper.saveRegion(REGIONS[i]);
                setResult(RESULT_OK);
                finish();
                return;
            }
        }
        Toast.makeText(this, R.string.region_picker_none_selected, Toast.LENGTH_SHORT).show();
    }

    /**
     * Position of the region name in REGIONS, ignoring case, or -1 for null or an unknown name.
     */
    static int indexOfRegion(String region) {
        if (region != null) {
            for (int i = 0; i < REGIONS.length; i++) {
                if (REGIONS[i].equalsIgnoreCase(region)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
