package com.talbeza.commonframework.viewUtilities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's main screens (the dashboard and the appliance screens).
 */
public class BaseActivity extends AppCompatActivity {
}
