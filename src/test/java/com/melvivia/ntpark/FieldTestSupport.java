package com.melvivia.ntpark;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.zxlib.CaptureActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Device input for the field-work screens: a GPS fix with its address, a camera photo, a QR frame. */
@Config(shadows = TestSupport.PlaceGeocoder.class)
public abstract class FieldTestSupport extends TestSupport {
    /**
     * Runs before every test: location permission granted, app status 1.
     */
    @Before
    public void freshLocationManager() throws Exception {
        allowLocation();
        AppStatusManager.getInstance().setAppStatus(1);
    }

    static void locate(Activity activity) throws Exception {
        moveTo(32.0123, 120.8647);
        // Waits for the geocoded address PLACE to appear, not just for the fix.
        waitUntil(() -> text(activity, R.id.tv_dqdw).equals(PLACE));
    }

    /** Takes a photo into the grid and waits until it is uploaded. */
    static void uploadPhoto(Activity activity, int gridId) throws Exception {
        // Counts files first so this works when files are already stored.
        int before = com.melvivia.ntpark.stub.StandInServer.files().size();
        takePhoto(activity, gridId);
        waitUntil(() -> com.melvivia.ntpark.stub.StandInServer.files().size() > before);
        // The photo must also be in listPics, read by reflection, so that field name must match.
        waitUntil(() -> !((List<?>) ReflectionHelpers.getField(activity, "listPics")).isEmpty());
    }

    /** Runs the scanner the host started for a result, shows it a QR code of text, and hands its answer back. */
    static void scan(Activity host, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code fills the whole preview, so each pixel maps to one matrix cell.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 layout: a luma plane of width × height bytes, then half as much chroma. 640×480
        // gives 307200 + 153600 = 460800 bytes. Chroma 128 is neutral.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner's result code and intent go back unchanged.
        shadowOf(host).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
