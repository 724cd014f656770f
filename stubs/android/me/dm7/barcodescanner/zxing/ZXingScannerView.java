/*
 * Stand-in for the ZXing scanner view library (a camera device; no registry here serves it).
 * It shows an empty frame and opens no camera, so no code is ever scanned through it; the
 * handler it keeps is the screen that a real scanner would answer.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler mResultHandler;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        mResultHandler = resultHandler;
    }

    public void startCamera() {
    }

    public void stopCamera() {
    }
}
