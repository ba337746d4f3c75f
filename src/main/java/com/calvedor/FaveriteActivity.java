package com.calvedor;

import android.app.Activity;

public class FaveriteActivity extends Activity {
}
