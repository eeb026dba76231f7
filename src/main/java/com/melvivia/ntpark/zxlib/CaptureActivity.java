/*
 * A QR code scanner screen. The camera is opened in onResume and released in onPause, and the
 * surface callbacks track the preview holder. Whichever comes later, opening the camera or
 * creating the surface, binds the preview display. Each preview frame is passed to ZXing. The
 * first frame that decodes sets RESULT_OK with the text under KEY_DATA and finishes the screen;
 * any frame that fails to decode is skipped.
 */
package com.melvivia.ntpark.zxlib;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melvivia.ntpark.R;
import com.melvivia.ntpark.core.BaseActivity;
import com.melvivia.ntpark.view.ActionBarView;

import java.io.IOException;

/**
 * 扫一扫: 打开相机预览, 逐帧识别二维码, 识别到的文字以 KEY_DATA 返回; 返回键取消.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String KEY_DATA = "key_data";

    private Camera camera;
    private SurfaceHolder holder;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_capture);
        ((ActionBarView) findViewById(R.id.ab_head)).iv_left.setOnClickListener(v -> finish());
        ((SurfaceView) findViewById(R.id.sv_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Failures such as the camera being busy are only printed, leaving the screen without a
        // preview.
        try {
            camera = Camera.open();
            // If the surface is not ready yet, surfaceCreated binds it later.
            if (holder != null) camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            setResult(RESULT_OK, new Intent().putExtra(KEY_DATA, result.getText()));
            finish();
        } catch (Exception e) {
            // 本帧未识别到二维码, 等待下一帧
        } finally {
            // Resetting after every attempt keeps one frame's state out of the next.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        try {
            if (camera != null) camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The holder is dropped so the next onResume does not bind a destroyed surface.
        this.holder = null;
    }
}
