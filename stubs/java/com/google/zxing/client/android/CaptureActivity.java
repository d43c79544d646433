/*
 * Stand-in for the zxing Android barcode scanner screen (com.google.zxing.client.android.CaptureActivity).
 * The camera scanner is a device and is not rebuilt: this is a plain activity with no camera
 * preview, which scans nothing and finishes with RESULT_CANCELED when left.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
