package com.melvivia.ntpark;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvivia.ntpark.bean.LoginResult;
import com.melvivia.ntpark.bean.ResultTDataMd;
import com.melvivia.ntpark.bean.UserInfo;
import com.melvivia.ntpark.bean.UserTenderBean;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.LocationUtls;

import androidx.core.content.FileProvider;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Collections;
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

    /**
     * Every test starts from the same login state with these permissions already granted, so a
     * token, user or prompt left by an earlier test cannot change what the next one sees.
     */
    @Before
    public void resetLogin() {
        TokenUtil.quitLogin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** External storage root; one for the whole run, since FileProvider keeps the roots it first saw. */
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "ntpark-external");

    /** As on a device, the public folders (Pictures, where the camera photos go) lie in the external storage root. */
    @Before
    public void deviceStorage() {
        // Both roots are the same folder, so Pictures and the external root resolve inside
        // STORAGE. answerCamera depends on this to map a FileProvider uri back to a file.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
        // The FileProvider roots are cleared before the test as well, so the first lookup in this
        // test reads this application's paths.
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots of the first application it served; each test has its own. */
    @After
    public void forgetFileProviderRoots() {
        // This reflects on a private static field by name. The name must match the FileProvider on
        // the classpath, or every test fails in setup and teardown.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void stopServer() {
        // The property is cleared so that a test that never calls startServer fails on its first
        // request instead of reaching the port of an earlier run.
        StandInServer.stop();
        System.clearProperty("ntpark.server");
    }

    /** A test seed: one user per role (password 123456; yhdw holds tender 1) and the given collections JSON. */
    protected static String seed(String collections) {
        // Each row holds the username, roleKey and companyFlag.
        StringBuilder users = new StringBuilder();
        // The ids come from the row index i: userId 101+i, deptId 201+i, roleId 11+i, and the
        // phone number ends in i. For example, yhdw (i=0) gets userId 101 and deptId 201, and
        // guest (i=5) gets userId 106. With more than ten rows the phone numbers would gain a
        // digit.
        String[][] all = {{"yhdw", "yhdw-xm", "2"}, {"mmgs", "rare_tree", "3"}, {"yhk", "yhk-common", "3"},
                {"hgk", "hgk-bsy", "3"}, {"hgkjl", "hgk-jl", "3"}, {"guest", "visitor", "2"}};
        for (int i = 0; i < all.length; i++) {
            // Only the first entry has no leading comma, which keeps the array valid JSON.
            users.append(i == 0 ? "" : ",").append("{\"username\":\"").append(all[i][0])
                    .append("\",\"password\":\"123456\",\"companyFlag\":\"").append(all[i][2])
                    .append("\",\"user\":{\"userId\":").append(101 + i).append(",\"userName\":\"").append(all[i][0])
                    .append("\",\"nickName\":\"用户").append(all[i][0]).append("\",\"phonenumber\":\"1390000000").append(i)
                    .append("\",\"sex\":\"0\",\"dept\":{\"deptId\":").append(201 + i).append(",\"deptName\":\"部门").append(i)
                    .append("\"},\"roles\":[{\"roleId\":").append(11 + i).append(",\"roleKey\":\"").append(all[i][1])
                    .append("\",\"roleName\":\"角色").append(all[i][1]).append("\"}]}}");
        }
        // Only yhdw has a tender, so logging in as any other user leaves TokenUtil.userTenderBean
        // null.
        return "{\"users\":[" + users + "],\"tenders\":{\"yhdw\":[{\"tenderId\":1,\"tenderName\":\"一标段\"}]},"
                + "\"collections\":" + collections + "}";
    }

    /** Logs in against the stand-in and holds the user, token and tender as LoginAct does. */
    protected static void login(String username) throws Exception {
        // startServer must run first. The property is null until it does.
        String base = System.getProperty("ntpark.server") + "/api/";
        Gson gson = new Gson();
        // The token has to be stored before the next two calls, because http sends TokenUtil.token
        // as the authorization header.
        TokenUtil.token = gson.fromJson(http(base + "login", "{\"username\":\"" + username + "\",\"password\":\"123456\"}"),
                LoginResult.class).token;
        TokenUtil.user = gson.fromJson(http(base + "getInfo", null), UserInfo.class).user;
        ResultTDataMd<List<UserTenderBean>> tenders = gson.fromJson(http(base + "daily/ssdzx/getTenderByUserId", null),
                new TypeToken<ResultTDataMd<List<UserTenderBean>>>() {}.getType());
        // An empty tender list leaves no tender rather than failing on get(0).
        TokenUtil.userTenderBean = tenders.data.isEmpty() ? null : tenders.data.get(0);
    }

    private static String http(String url, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Every request carries the current token, the login request included.
        conn.setRequestProperty("authorization", TokenUtil.token);
        // A body switches the request to a JSON POST (setDoOutput makes HttpURLConnection use
        // POST). A null body sends a plain GET.
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an error status, so a refused request fails the test here and
        // no error body gets parsed as a reply.
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Starts the stand-in with the given seed JSON and points the app at it. */
    protected static void startServer(String seed) throws Exception {
        File file = File.createTempFile("seed", ".json");
        Files.write(file.toPath(), seed.getBytes(StandardCharsets.UTF_8));
        // The server is started with port 0 and the property gets the port that start returns, so
        // it always names the running instance.
        int port = StandInServer.start(0, file.getPath());
        System.setProperty("ntpark.server", "http://127.0.0.1:" + port);
    }

    /** Runs the main looper (and its clock) until the condition holds, waiting for other threads too. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall time. Each turn moves the looper clock by 100 ms and sleeps at
        // least 20 ms, so up to about 750 turns can run, or roughly 75 s of looper time. The
        // condition is checked only after idling, so one that is already true still runs the
        // looper once.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.call()) return;
            // The real sleep gives worker threads, such as HTTP calls, time to post their results.
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** What a finished pull down does on the refresh layout. */
    protected static void pullToRefresh(SmartRefreshLayout layout) {
        ((OnRefreshListener) ReflectionHelpers.getField(layout, "refreshListener")).onRefresh(layout);
    }

    /** What a finished pull up at the end does: loads more while enabled; false when it is not. */
    protected static boolean pullToLoadMore(SmartRefreshLayout layout) {
        // As on a device, nothing is called while load-more is disabled. The listener fields are
        // read by their private names.
        if (!layout.isEnableLoadMore()) return false;
        ((OnLoadMoreListener) ReflectionHelpers.getField(layout, "loadMoreListener")).onLoadMore(layout);
        return true;
    }

    protected static Intent waitForStarted(Activity activity) throws Exception {
        // The wait only peeks, so the intent stays queued until it is taken off below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog waitForDialog() throws Exception {
        // The latest dialog may be an older one that was already dismissed, so only one that is
        // showing counts.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The address {@link PlaceGeocoder} gives for every position. */
    protected static final String PLACE = "江苏省南通市崇川区濠河风景区";

    /** Geocoder answering {@link #PLACE} (Robolectric's answers only what was set on the same instance). */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Every latitude and longitude gets the single PLACE address, whatever maxResults is.
         */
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
        // The listeners may post work, and idling runs it before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Answers the camera the activity started: a small dark JPEG written where it asked (EXTRA_OUTPUT), then RESULT_OK. */
    protected static void answerCamera(Activity activity) throws Exception {
        answerCameraNow(activity);
        ShadowLooper.idleMainLooper();
    }

    /** As answerCamera, without running the main looper after: what the answer posts (an upload's reply) waits. */
    protected static void answerCameraNow(Activity activity) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // If the app started anything other than the camera first, the test fails here.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image is RGB without alpha because ImageIO's JPEG writer takes no alpha channel.
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) image.setRGB(x, y, 0x203040);
        // The uri is the app's FileProvider's: content://<authority>/external/<path under the storage root>.
        File file = new File(STORAGE, output.getPath().substring("/external/".length()));
        // The app must have created the folder itself. The write below does not create it.
        assertTrue(file.getParentFile().isDirectory());
        ImageIO.write(image, "jpg", file);
        // Like a camera that was given EXTRA_OUTPUT, the result carries no data, so the app has to
        // read the file it named.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
    }

    /** Opens the camera from the photo grid and answers it. */
    protected static void takePhoto(Activity activity, int gridId) throws Exception {
        openCamera(activity, gridId);
        answerCamera(activity);
    }

    /** Taps the photo grid's add tile and chooses 照相机 in the sheet, which starts the camera. */
    protected static void openCamera(Activity activity, int gridId) throws Exception {
        GridView gv = activity.findViewById(gridId);
        // The add tile is the grid's last cell. A fresh view from the adapter, with no
        // convertView, carries the adapter's click listener.
        gv.getAdapter().getView(gv.getAdapter().getCount() - 1, null, gv).findViewById(R.id.imageview).performClick();
        LinearLayout items = waitForDialog().findViewById(R.id.lLayout_content);
        // Checking the text first catches a reordered sheet before the wrong item gets clicked.
        assertEquals("照相机", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
    }

    /** Opens the camera from the grid, lets the system recreate the activity, and hands the camera's answer to the new one. */
    protected static <T extends Activity> T cameraAnswerAfterRecreation(ActivityController<T> controller, int gridId) throws Exception {
        openCamera(controller.get(), gridId);
        // The request code is read before recreation, because the new activity's shadow has no
        // record of the camera start.
        int requestCode = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        T again = controller.recreate().get();
        // onActivityResult is called by reflection because it is protected. No JPEG is written
        // here; only the result reaches the new activity.
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, requestCode),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, null));
        return again;
    }

    /** Takes a photo and deletes it from the grid before its upload answers: the activity's upload list (field listField) stays as it was. */
    @SuppressWarnings("unchecked")
    protected static void deleteDuringUpload(Activity activity, int gridId, String listField) throws Exception {
        GridView gv = activity.findViewById(gridId);
        // These counts are taken before the photo, so the checks below can tell that exactly one
        // upload went out and that the grid is back to its old size.
        int cells = gv.getAdapter().getCount(), files = StandInServer.files().size();
        List<Object> uploads = ReflectionHelpers.getField(activity, listField);
        int kept = uploads.size();
        openCamera(activity, gridId);
        answerCameraNow(activity);
        // The new photo sits at cells - 1, where the add tile was. It is deleted before the looper
        // runs, so its upload reply is still waiting.
        gv.getAdapter().getView(cells - 1, null, gv).findViewById(R.id.iv_delete).performClick();
        // The upload still reaches the server even though its photo is gone.
        waitUntil(() -> StandInServer.files().size() == files + 1);
        // This handles the upload's reply. It must add nothing to the list and no cell to the
        // grid.
        ShadowLooper.idleMainLooper();
        assertEquals(kept, uploads.size());
        assertEquals(cells, gv.getAdapter().getCount());
    }

    /** With the server gone, a new photo's upload fails: the photo leaves the grid and the user is told. */
    protected static void failedUploadLeavesTheGrid(Activity activity, int gridId) throws Exception {
        GridView gv = activity.findViewById(gridId);
        int cells = gv.getAdapter().getCount();
        // The reset means an older toast cannot satisfy the wait below.
        ShadowToast.reset();
        takePhoto(activity, gridId);
        waitUntil(() -> "图片上传失败，请重新添加".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cells, gv.getAdapter().getCount());
    }

    /** Taps the grid's photo, and leaves the viewer that opens with back, handing its result to the activity. */
    protected static void viewPhotoAndBack(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        ShadowActivity.IntentForResult viewed = shadowOf(activity).getNextStartedActivityForResult();
        // Robolectric records the start without running the viewer, so the viewer is built by hand
        // from the recorded intent.
        Activity viewer = org.robolectric.Robolectric.buildActivity(com.melvivia.ntpark.photoup.PhotoViewerActivity.class, viewed.intent).setup().get();
        viewer.onBackPressed();
        // The result code and intent are read after back, so whatever the viewer sets on back
        // reaches the activity.
        shadowOf(activity).receiveResult(viewed.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
    }

    /** Writes a small JPEG of one colour to the file. */
    protected static File jpeg(File file, int color) throws Exception {
        // The parent folders are created because FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream o = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return file;
    }

    /** A finger drawn over the view from one point to another in ten moves. */
    protected static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // The down event is at t, the moves at t+10 through t+100, and the up at t+120. Going from
        // x 100 to 0, the moves land at 90, 80, and so on down to 0.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Scrolls the list to its end and pulls its refresh layout up, as a finger asking for the next page. */
    protected static void pullUp(ListView list) {
        // A pull up asks for more only when the list is at its end.
        list.setSelection(list.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        // This assumes the list's direct parent is the refresh layout.
        View refresh = (View) list.getParent();
        // The drag starts at 80% of the height and goes 400 px up. With a height of 1000 it runs
        // from y 800 to 400.
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() * 0.8f;
        drag(refresh, x, y, x, y - 400);
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Going through the decor view finds the id anywhere in the window.
        return text(activity.getWindow().getDecorView(), id);
    }
}
