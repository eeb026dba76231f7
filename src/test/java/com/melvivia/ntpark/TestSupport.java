package com.melvivia.ntpark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvivia.ntpark.bean.UserModel;
import com.melvivia.ntpark.bean.UserTenderBean;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.LocationUtls;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: a clean login state, the stand-in server and waiting on the main looper. */
public abstract class TestSupport {

    @Before
    public void resetLogin() {
        TokenUtil.quitLogin();
    }

    /** External storage root; one for the whole run, since FileProvider keeps the roots it first saw. */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "ntpark-external");

    /** As on a device, the public folders (Pictures, where the camera photos go) lie in the external storage root. */
    @Before
    public void deviceStorage() {
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    @After
    public void stopServer() {
        StandInServer.stop();
        System.clearProperty("ntpark.server");
    }

    /** Starts the stand-in with the given seed JSON and points the app at it. */
    protected static void startServer(String seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        int port = StandInServer.start(0, file.getPath());
        System.setProperty("ntpark.server", "http://127.0.0.1:" + port);
    }

    /** Runs the main looper (and its clock) until the condition holds, waiting for other threads too. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static Intent waitForStarted(Activity activity) throws Exception {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog waitForDialog() throws Exception {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in straight against the stand-in (token, getInfo's user, the first tender), skipping the login screen. */
    protected static void login(String username) throws Exception {
        String api = System.getProperty("ntpark.server") + "/api/";
        JsonObject answer = call(api + "login", "{\"username\":\"" + username + "\",\"password\":\"123456\"}");
        TokenUtil.token = answer.get("token").getAsString();
        TokenUtil.user = new Gson().fromJson(call(api + "getInfo", null).get("user"), UserModel.class);
        JsonArray tenders = call(api + "daily/ssdzx/getTenderByUserId", null).getAsJsonArray("data");
        TokenUtil.userTenderBean = tenders.size() == 0 ? null : new Gson().fromJson(tenders.get(0), UserTenderBean.class);
    }

    private static JsonObject call(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("authorization", TokenUtil.token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The address {@link PlaceGeocoder} gives for every position. */
    protected static final String PLACE = "江苏省南通市崇川区濠河风景区";

    /** Geocoder answering {@link #PLACE} (Robolectric's answers only what was set on the same instance). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAddressLine(0, PLACE);
            return Collections.singletonList(address);
        }
    }

    /** Grants the location permissions with GPS on (call before the activity starts; needs @Config(shadows = PlaceGeocoder.class)). */
    protected static void allowLocation() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // LocationUtls keeps the first LocationManager it saw; each test has a new application.
        java.lang.reflect.Field kept = LocationUtls.class.getDeclaredField("locationManager");
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** A GPS fix at the given position, delivered to the registered listeners. */
    protected static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        ShadowLooper.idleMainLooper();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Answers the camera the activity started: a small dark JPEG written where it asked (EXTRA_OUTPUT), then RESULT_OK. */
    protected static void answerCamera(Activity activity) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, 0x203040);
        // The uri is the app's FileProvider's: content://<authority>/external/<path under the storage root>.
        File file = new File(STORAGE, output.getPath().substring("/external/".length()));
        assertTrue(file.getParentFile().isDirectory());
        ImageIO.write(image, "jpg", file);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
    }
}
