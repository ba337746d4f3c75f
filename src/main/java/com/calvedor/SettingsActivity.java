package com.calvedor;

import android.app.Activity;

public class SettingsActivity extends Activity {
}
