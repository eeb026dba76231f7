/*
 * Checks shared pieces in isolation, with no server started: the picker opened through
 * PhotoPickerActivity.runActivity from a bare host, and the CanvesView pad inside SignAct. The pad
 * is drawn with native graphics, so its cached bitmap holds real pixels. It also checks
 * LocationUtls.convertAddress with Geocoder shadowed to answer null.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.melvivia.ntpark.activity.SignAct;
import com.melvivia.ntpark.photoup.PhotoPickerActivity;
import com.melvivia.ntpark.util.LocationUtls;
import com.melvivia.ntpark.view.ActionBarView;
import com.melvivia.ntpark.view.drawcanves.CanvesView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parts several screens share: the gallery picker, the signature pad, the address of a position. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest extends TestSupport {

    @Test
    public void pickerOpenedWithoutASelectionStartsEmpty() {
        // A plain Activity is enough as host. runActivity only has to start the picker, whose
        // recorded intent is then replayed.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPickerActivity.runActivity(host);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The caption counts the selected photos against three, and nothing is selected.
        assertEquals("选择图片(0/3)", ((ActionBarView) picker.findViewById(R.id.actionbar)).tv_left.getText().toString());
    }

    private static CanvesView signaturePad() {
        // SignAct is given a data extra, and the pad is looked up by id once setup has laid it
        // out.
        SignAct sign = Robolectric.buildActivity(SignAct.class, new Intent().putExtra("data", "四方代表")).setup().get();
        return sign.findViewById(R.id.conve);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signaturePadKeepsItsStrokesOnRelayout() {
        CanvesView pad = signaturePad();
        int y = pad.getHeight() / 2;
        // A horizontal stroke across the middle row, 10 pixels in from each edge, so the pad's
        // centre pixel lies on it.
        drag(pad, 10, y, pad.getWidth() - 10, y);
        // The relayout comes after the stroke. The check is that the cached bitmap still has ink
        // where the stroke crossed the middle.
        pad.requestLayout();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotEquals(Color.WHITE, pad.getCacheBtm().getPixel(pad.getWidth() / 2, y));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signaturePadShowsALoadedPictureAndIgnoresAFileThatIsNone() throws Exception {
        CanvesView pad = signaturePad();
        File dir = pad.getContext().getCacheDir();
        // jpeg writes a solid blue file. The bounds of more than 200 blue and less than 60 red
        // allow for JPEG loss.
        pad.drawBmp(jpeg(new File(dir, "signed.jpg"), Color.BLUE));
        int pixel = pad.getCacheBtm().getPixel(10, 10);
        assertTrue(Integer.toHexString(pixel), Color.blue(pixel) > 200 && Color.red(pixel) < 60);
        // A path with no file behind it must leave the bitmap unchanged, compared at the same
        // pixel.
        pad.drawBmp(new File(dir, "missing.jpg"));
        assertEquals(pixel, pad.getCacheBtm().getPixel(10, 10));
    }

    /** A device whose geocoder has no backend: it answers null. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void positionWithoutAnAddressGivesNone() {
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(32.0);
        at.setLongitude(120.9);
        // A null address list must give back an empty result rather than throw.
        assertEquals("", LocationUtls.convertAddress(RuntimeEnvironment.getApplication(), at));
    }
}
