/*
 * Shows the credit card layout as a plain activity, without the toolbar and helpers that other
 * screens get from BaseActivity.
 */
package com.lanverix.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanverix.R;

public class CreditcardActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_creditcard);
        }
    }
