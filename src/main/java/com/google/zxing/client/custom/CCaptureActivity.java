/*
 * Empty subclass of zxing's CaptureActivity, also declared a SurfaceHolder.Callback.
 */
package com.google.zxing.client.custom;

import android.view.SurfaceHolder;

import com.google.zxing.client.android.CaptureActivity;

public final class CCaptureActivity extends CaptureActivity implements SurfaceHolder.Callback{

}
