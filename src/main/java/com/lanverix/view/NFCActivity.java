/*
 * Shows the activity_nfc layout after the base setup, with no data handling of its own.
 */
package com.lanverix.view;

import android.os.Bundle;

import com.lanverix.R;

public class NFCActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc);
    }
}
