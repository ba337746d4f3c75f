package com.calvedor;

import android.app.Activity;

public class ConmentsListActivity extends Activity {
}
