/*
 * Runs a full-screen ZXing camera scanner whose result opens the product detail screen. The camera
 * is started in onResume and stopped in onPause, so it runs only while the activity is in front.
 * Each decoded code's text is passed as the "sku" extra, which ProductdetailActivity.onCreate
 * reads. An empty result simply closes the scanner.
 */
package com.lanverix.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.lanverix.utils.SharedPreference;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QrcodeBarcode extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
        mScannerView.setResultHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.startCamera();          // Start camera, again after each pause
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        // Both the decoded text and the barcode format are written to the error log for each scan.
        Log.e("Result handler === ", rawResult.getText());
        Log.e("Code handler == ", rawResult.getBarcodeFormat().toString());
        // An empty decoded string opens nothing and only finishes the scanner.
        if (!rawResult.getText().equals("")) {
            Intent intent = new Intent(this, ProductdetailActivity.class);
            // The stored values "1" to "5" select one of five detail screen classes; any other
            // value opens the first.
            if (SharedPreference.getInstance().getString(QrcodeBarcode.this, "product_detail_layout").equals("1")) {
                intent = new Intent(this, ProductdetailActivity.class);
            } else if (SharedPreference.getInstance().getString(QrcodeBarcode.this, "product_detail_layout").equals("2")) {
                intent = new Intent(this, ProductdetailActivity.class);
            } else if (SharedPreference.getInstance().getString(QrcodeBarcode.this, "product_detail_layout").equals("3")) {
                intent = new Intent(this, ProductdetailActivity.class);
            } else if (SharedPreference.getInstance().getString(QrcodeBarcode.this, "product_detail_layout").equals("4")) {
                intent = new Intent(this, ProductdetailActivity.class);
            } else if (SharedPreference.getInstance().getString(QrcodeBarcode.this, "product_detail_layout").equals("5")) {
                intent = new Intent(this, ProductdetailActivity.class);
            }
            intent.putExtra("sku", rawResult.getText());
            // Finishing before starting the detail screen takes the scanner off the back stack, so
            // pressing back from the detail screen does not return to a live camera.
            finish();
            startActivity(intent);
        } else {
            finish();
        }
    }

}
