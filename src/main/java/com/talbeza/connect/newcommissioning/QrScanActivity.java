package com.talbeza.connect.newcommissioning;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talbeza.connect.R;
import com.talbeza.connect.utility.LocaleHelper;

/**
 * Stands in for the QR scanner: the user enters the code printed with the QR code, and Done returns
 * it under "modelNumber" with RESULT_OK. Leaving with Back gives the caller RESULT_CANCELED.
 */
public class QrScanActivity extends Activity {

    private EditText codeInput;

    @Override
    protected void attachBaseContext(final Context context) {
        super.attachBaseContext(LocaleHelper.applyLocale(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        codeInput = findViewById(R.id.qr_scan_code_input);
        findViewById(R.id.qr_scan_button_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnModelNumber(codeInput.getText().toString().trim());
            }
        });
    }

    private void returnModelNumber(String modelNumber) {
        Intent result = new Intent();
        // The caller reads the scanned value back with this same key.
        result.putExtra("modelNumber", modelNumber);
        setResult(RESULT_OK, result);
        finish();
    }
}
