/*
 * Robolectric tests for the record entry screens. Each test starts the server with SEED, logs in
 * as yhdw, and usually grants location and sets a GPS fix. It then drives the screen through its
 * list dialogs, camera photos and submit button. Submitted records are checked field by field in
 * the server's stored rows, and uploaded photos are checked at the pixel level. The last four
 * tests loop over every photo screen to check uploads before a fix, deleted or failed uploads,
 * recreation and cancelled viewers. The PlaceGeocoder shadow supplies PLACE as the address.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvivia.ntpark.activity.AddCleanAct;
import com.melvivia.ntpark.activity.AddConseAct;
import com.melvivia.ntpark.activity.AddFacilityAct;
import com.melvivia.ntpark.activity.AddJlRecordAct;
import com.melvivia.ntpark.activity.AddKhAct;
import com.melvivia.ntpark.activity.AddPatrolAct;
import com.melvivia.ntpark.activity.AddThreeStrongAct;
import com.melvivia.ntpark.activity.AddTreeConse;
import com.melvivia.ntpark.activity.CaseDealAct;
import com.melvivia.ntpark.activity.RealAddAttendAct;
import com.melvivia.ntpark.activity.SjAddPatrolAct;
import com.melvivia.ntpark.activity.YhkAddXcAct;
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.bean.JbdwBean;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding maintenance, facility and cleaning records: camera → watermark → upload, GPS address, submit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PlaceGeocoder.class)
public class AddRecordsTest extends TestSupport {

    /**
     * One user with dept 201 and tender 1. Maintenance type ids are 1 and 2. The position under
     * another tender (id 21) is listed before id 11, and the tests expect row 0 to be id 11.
     */
    private static final String SEED = "{\"users\":[{\"username\":\"yhdw\",\"password\":\"123456\",\"user\":{\"userId\":101,"
            + "\"userName\":\"yhdw\",\"nickName\":\"王建国\",\"dept\":{\"deptId\":201,\"deptName\":\"绿源园林\"},"
            + "\"roles\":[{\"roleKey\":\"yhdw-xm\",\"roleName\":\"项目实施人员\"}]}}],"
            + "\"tenders\":{\"yhdw\":[{\"tenderId\":1,\"tenderName\":\"濠河一标段\"}]},"
            + "\"collections\":{\"yhtype\":[{\"typeId\":1,\"typeName\":\"修剪整形\"},{\"typeId\":2,\"typeName\":\"浇水施肥\"}],"
            + "\"position\":[{\"id\":21,\"tenderId\":2,\"name\":\"别的标段\"},{\"id\":11,\"tenderId\":1,\"name\":\"濠河北岸绿带\"}]}}";

    /**
     * Location is allowed before the screen is created, and the fix is set only after setup. This
     * lets the screen build first and then receive the position.
     */
    private static <T extends Activity> T start(Class<T> type) throws Exception {
        startServer(SEED);
        login("yhdw");
        allowLocation();
        T activity = Robolectric.buildActivity(type).setup().get();
        moveTo(32.01, 120.86);
        return activity;
    }

    /** Opens the list dialog behind the view and taps the given row once the rows have loaded. */
    private static void pick(Activity activity, int viewId, int row) throws Exception {
        activity.findViewById(viewId).performClick();
        ListView list = waitForDialog().findViewById(R.id.list);
        // Rows load asynchronously, so the tap waits until the requested row exists.
        waitUntil(() -> list.getAdapter().getCount() > row);
        // Both position and id are the row index.
        list.performItemClick(null, row, row);
    }

    private static Map<String, Object> submitted(Activity activity, String collection) throws Exception {
        activity.findViewById(R.id.btn_submit).performClick();
        // A screen finishes only after a successful submit, so waiting on isFinishing also waits
        // for the server round trip.
        waitUntil(activity::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Exactly one row, so a double submission would fail here.
        assertEquals(1, StandInServer.rows(collection).size());
        return StandInServer.rows(collection).get(0);
    }

    /**
     * NATIVE graphics gives real decoding and drawing, which the watermark pixel check below
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void maintenanceRecordWithTwoWatermarkedPhotos() throws Exception {
        AddConseAct activity = start(AddConseAct.class);
        // The warning layout stays hidden once location is allowed.
        assertEquals(View.GONE, activity.findViewById(R.id.lay_warn).getVisibility());
        assertEquals("濠河一标段", text(activity, R.id.tv_bid));
        assertEquals(PLACE, text(activity, R.id.tv_dqdw));
        // Row 1 is the second type in the seed, typeId 2, which later shows up as yhType 2.
        pick(activity, R.id.tv_yhsx, 1);
        assertEquals("浇水施肥", text(activity, R.id.tv_yhsx));
        pick(activity, R.id.tv_yhdw, 0);
        assertEquals("濠河北岸绿带", text(activity, R.id.tv_yhdw));
        takePhoto(activity, R.id.gv);
        takePhoto(activity, R.id.gv);
        waitUntil(() -> activity.getListPics().size() == 2);
        GridView gv = activity.findViewById(R.id.gv);
        // Two photos give three cells, one more than the photo count, as the later tests also show
        // with one and zero photos.
        assertEquals(3, gv.getAdapter().getCount());
        // The first cell's thumbnail must already be loaded.
        assertNotNull(((ImageView) gv.getAdapter().getView(0, null, gv).findViewById(R.id.imageview)).getDrawable());
        ((EditText) activity.findViewById(R.id.tv_yhnr)).setText("行道树修剪");

        Map<String, Object> row = submitted(activity, "yh");
        assertEquals("行道树修剪", row.get("content"));
        // Numeric fields come back from the server as Long, so the expected values are long
        // literals.
        assertEquals(2L, row.get("yhType"));
        assertEquals(11L, row.get("positionId"));
        assertEquals(1L, row.get("tenderId"));
        assertEquals(201L, row.get("deptId"));
        assertEquals(PLACE, row.get("address"));
        // Coordinates are sent as strings matching the fix given in start.
        assertEquals("32.01", row.get("latitude"));
        assertEquals("120.86", row.get("longitude"));
        String[] files = ((String) row.get("imgPath")).split(",");
        assertEquals(2, files.length);
        // The camera gave a uniformly dark photo; the watermark's light text sits at the bottom left.
        BufferedImage photo = ImageIO.read(new URL(System.getProperty("ntpark.server") + "/api/profile/upload" + files[1]));
        int light = 0;
        for (int x = 0; x < photo.getWidth() / 2; x++) {
            for (int y = photo.getHeight() / 2; y < photo.getHeight(); y++) {
                // The low byte of the RGB value is blue. Above 180 counts as light text against
                // the dark photo.
                if ((photo.getRGB(x, y) & 0xff) > 180) light++;
            }
        }
        // More than 20 light pixels in the bottom-left quarter show that text was drawn there.
        assertTrue(light > 20);
        // The top-right corner stays dark, so the whole photo was not lightened.
        assertTrue((photo.getRGB(photo.getWidth() - 1, 0) & 0xff) < 100);
    }

    @Test
    public void missingPhotoTypeOrPositionIsRefused() throws Exception {
        AddConseAct activity = start(AddConseAct.class);
        View submit = activity.findViewById(R.id.btn_submit);
        submit.performClick();
        // The photo check comes before the field checks.
        assertEquals("请上传现场照片", ShadowToast.getTextOfLatestToast());
        takePhoto(activity, R.id.gv);
        waitUntil(() -> activity.getListPics().size() == 1);
        // A photo alone still fails, now with the incomplete-form message.
        ShadowToast.reset();
        submit.performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        pick(activity, R.id.tv_yhsx, 0);
        // The reset is needed because the expected text equals the previous toast, so a missing
        // new toast would otherwise pass.
        ShadowToast.reset();
        // A type without a position is still refused.
        submit.performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.rows("yh").isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void facilityRecord() throws Exception {
        AddFacilityAct activity = start(AddFacilityAct.class);
        pick(activity, R.id.tv_yhdw, 0);
        takePhoto(activity, R.id.gv);
        waitUntil(() -> activity.getListPics().size() == 1);
        ((EditText) activity.findViewById(R.id.tv_yhnr)).setText("更换路灯");
        // Facility records go to the sswh collection.
        Map<String, Object> row = submitted(activity, "sswh");
        assertEquals("更换路灯", row.get("content"));
        assertEquals(11L, row.get("positionId"));
        assertEquals(PLACE, row.get("address"));
        // A single photo gives a single date-based path, "/yyyy/MM/dd/name.jpg", with no comma.
        assertTrue(((String) row.get("imgPath")).matches("/\\d{4}/\\d\\d/\\d\\d/\\w+\\.jpg"));
    }

    @Test
    public void cleaningRecord() throws Exception {
        AddCleanAct activity = start(AddCleanAct.class);
        pick(activity, R.id.tv_yhdw, 0);
        takePhoto(activity, R.id.gv);
        waitUntil(() -> activity.getListPics().size() == 1);
        ((EditText) activity.findViewById(R.id.tv_yhnr)).setText("清扫落叶");
        // Cleaning records go to the bj collection and carry the user's dept 201.
        Map<String, Object> row = submitted(activity, "bj");
        assertEquals("清扫落叶", row.get("content"));
        assertEquals(11L, row.get("positionId"));
        assertEquals(201L, row.get("deptId"));
        assertTrue(((String) row.get("imgPath")).matches("/\\d{4}/\\d\\d/\\d\\d/\\w+\\.jpg"));
    }

    /** The screens with a camera photo grid (R.id.gv) whose record is added in the field. */
    private static final Class<?>[] PHOTO_SCREENS = {AddConseAct.class, AddFacilityAct.class, AddCleanAct.class, RealAddAttendAct.class,
            CaseDealAct.class, AddTreeConse.class, AddPatrolAct.class, AddThreeStrongAct.class, AddKhAct.class, AddJlRecordAct.class,
            SjAddPatrolAct.class, YhkAddXcAct.class};

    /** The screen set up as its caller starts it: with a case to deal with, a unit to record, or a tree's code. */
    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> photoScreen(Class<?> screen) {
        // CaseDealAct gets a CaseVo and AddJlRecordAct a JbdwBean. Every other screen gets the
        // string "GS0001".
        Serializable data = screen == CaseDealAct.class ? new CaseVo() : screen == AddJlRecordAct.class ? new JbdwBean() : "GS0001";
        // setup() runs the screen through create, start and resume with that intent.
        return Robolectric.buildActivity((Class<Activity>) screen, new Intent().putExtra("data", data)).setup();
    }

    /** Every photo screen takes a photo before the first GPS fix too (those that watermark with the position, without it). */
    @Test
    public void photoBeforeTheFirstFixIsKept() throws Exception {
        // No moveTo here, so every photo is taken before any GPS fix.
        startServer(SEED);
        login("yhdw");
        allowLocation();
        for (int i = 0; i < PHOTO_SCREENS.length; i++) {
            takePhoto(photoScreen(PHOTO_SCREENS[i]).get(), R.id.gv);
            // A fresh local variable is needed because the lambda can only capture an effectively
            // final value. The expected file count grows by one per screen.
            int uploaded = i + 1;
            waitUntil(() -> StandInServer.files().size() == uploaded);
        }
    }

    /**
     * On every photo screen: a photo deleted while its upload is under way is not sent with the record, and one whose
     * upload fails leaves the grid with a message.
     */
    @Test
    public void photoGridsKeepWhatIsSent() throws Exception {
        startServer(SEED);
        login("yhdw");
        allowLocation();
        Activity[] activities = new Activity[PHOTO_SCREENS.length];
        for (int i = 0; i < PHOTO_SCREENS.length; i++) {
            activities[i] = photoScreen(PHOTO_SCREENS[i]).get();
            // Every screen is run while the server is up.
            deleteDuringUpload(activities[i], R.id.gv, "listPics");
        }
        // Stopping the server only after all screens have been set up makes every later upload
        // fail.
        StandInServer.stop();
        for (Activity activity : activities) {
            failedUploadLeavesTheGrid(activity, R.id.gv);
        }
    }

    /** A screen that the system recreated while the camera app was open skips the camera's answer instead of crashing. */
    @Test
    public void cameraAnswerToARecreatedScreenIsSkipped() throws Exception {
        startServer(SEED);
        // No location grant is needed here.
        login("yhdw");
        for (Class<?> screen : PHOTO_SCREENS) {
            Activity again = cameraAnswerAfterRecreation(photoScreen(screen), R.id.gv);
            // One cell means no photo and only the extra cell, so the answer was skipped.
            assertEquals(1, ((GridView) again.findViewById(R.id.gv)).getAdapter().getCount());
        }
    }

    /** A photo viewer that closes without an answer leaves every photo screen's grid as it was. */
    @Test
    public void viewerClosedWithoutAnAnswerKeepsThePhotos() throws Exception {
        startServer(SEED);
        login("yhdw");
        for (Class<?> screen : PHOTO_SCREENS) {
            Activity activity = photoScreen(screen).get();
            takePhoto(activity, R.id.gv);
            GridView gv = activity.findViewById(R.id.gv);
            // Position 0 is the photo just taken, and tapping it opens the viewer for a result.
            gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
            Intent viewer = shadowOf(activity).getNextStartedActivityForResult().intent;
            // A cancelled result with no data is the viewer closing without an answer.
            shadowOf(activity).receiveResult(viewer, Activity.RESULT_CANCELED, null);
            // Two cells means the photo plus the extra cell, so nothing was removed.
            assertEquals(2, gv.getAdapter().getCount());
        }
    }
}
