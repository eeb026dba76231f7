/*
 * Drives the attendance screens against StandInServer and checks both the stored kq rows and what
 * the screens show. Each test seeds the server, logs in as yhdw and builds its activity with
 * Robolectric. clock() carries one clock-in or clock-out through RealAddAttendAct and returns the
 * single kq row, so a clock-out is checked on the same row the clock-in created. day() builds seed
 * records whose times, addresses and photo counts follow from the id, which is how the read-only
 * tests know the exact text to expect.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.melvivia.ntpark.activity.AllAttendDetailAct;
import com.melvivia.ntpark.activity.AttendDetailAct;
import com.melvivia.ntpark.activity.AttendRecordAct;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.bean.MyItemModel;
import com.melvivia.ntpark.activity.RealAddAttendAct;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Clock in and out from the Home grid, today's record, the attendance history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.PlaceGeocoder.class)
public class AttendTest extends TestSupport {

    /**
     * Builds one kq record as JSON. The minute of onTime is the last digit of id, so id 3 gives
     * 07:53:00 and id 12 gives 07:52:00. imgPath holds two comma-separated photos, and when off is
     * true offImgPath holds one, which is why on-side grids count 2 and off-side grids count 1.
     */
    private static String day(int id, String date, String user, boolean off) {
        return "{\"id\":" + id + ",\"kqDate\":\"" + date + "\",\"onTime\":\"" + date + " 07:5" + id % 10 + ":00\",\"onAddress\":\"上班地点" + id
                + "\",\"imgPath\":\"/on" + id + "a.jpg,/on" + id + "b.jpg\",\"tenderName\":\"一标段\",\"createBy\":\"" + user + "\""
                + (off ? ",\"offTime\":\"" + date + " 17:30:00\",\"offAddress\":\"下班地点" + id + "\",\"offImgPath\":\"/off" + id + ".jpg\"" : "") + "}";
    }

    /** Taps the Home grid entry and returns the intent it starts. */
    private static Intent fromHome(MainAct main, String title) throws Exception {
        // The grid fills after the activity is set up, so wait until it exists and holds at least
        // one item before scanning it.
        waitUntil(() -> main.findViewById(R.id.gv_sub_item) != null && ((GridView) main.findViewById(R.id.gv_sub_item)).getCount() > 0);
        GridView grid = main.findViewById(R.id.gv_sub_item);
        // The scan by title has no bound, so the title must be in the grid or the index runs past
        // the adapter.
        int entry = 0;
        while (!((MyItemModel) grid.getAdapter().getItem(entry)).getTitle().equals(title)) entry++;
        // Position and id are both the entry index, and no child view is passed.
        grid.performItemClick(null, entry, entry);
        // Robolectric returns started intents in order and removes each one it hands out, so two
        // calls in a row get the intents of two separate clicks.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Runs one clock through RealAddAttendAct with the given intent and returns the stored kq row.
     * A location and one photo must be in place before submit, and the activity finishing with
     * RESULT_OK marks success. Exactly one kq row is asserted, so calling this for clock-in and
     * then clock-out checks that the second call fills in the row the first one wrote rather than
     * adding another.
     */
    private static Map<String, Object> clock(Intent intent) throws Exception {
        RealAddAttendAct activity = Robolectric.buildActivity(RealAddAttendAct.class, intent).setup().get();
        moveTo(32.01, 120.86);
        // The address label must already show the geocoded PLACE for these coordinates before
        // anything is submitted.
        assertEquals(PLACE, text(activity, R.id.tv_dqdw));
        takePhoto(activity, R.id.gv);
        // Wait for the photo to land in the activity's list; submitting earlier is refused for the
        // missing photo, as the refusal test shows.
        waitUntil(() -> activity.getListPics().size() == 1);
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, StandInServer.rows("kq").size());
        return StandInServer.rows("kq").get(0);
    }

    @Test
    public void clockInThenClockOutFromTheHomeGrid() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        allowLocation();
        AppStatusManager.getInstance().setAppStatus(1);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Both entries are clicked up front; flag 1 marks the clock-in intent and flag 2 the
        // clock-out one.
        Intent in = fromHome(main, "kq_home_sb"), out = fromHome(main, "kq_home_xb");
        assertEquals(RealAddAttendAct.class.getName(), in.getComponent().getClassName());
        assertEquals(1, in.getIntExtra("flag", 0));
        assertEquals(2, out.getIntExtra("flag", 0));

        Map<String, Object> row = clock(in);
        String today = DateUtil.getTodayDate();
        assertEquals(today, row.get("kqDate"));
        assertEquals(PLACE, row.get("onAddress"));
        // The stored point puts the second moveTo argument first, so moveTo(32.01, 120.86) is
        // saved as "120.86,32.01".
        assertEquals("120.86,32.01", row.get("onPoint"));
        // Numbers come back from the row map as Long, hence 1L.
        assertEquals(1L, row.get("tenderId"));
        // imgPath holds the key of a photo the server received.
        assertTrue(StandInServer.files().containsKey((String) row.get("imgPath")));
        assertNotNull(row.get("onTime"));

        // Clock-out reuses the same row; clock() has already asserted there is still only one.
        row = clock(out);
        assertEquals(PLACE, row.get("offAddress"));
        assertEquals("120.86,32.01", row.get("offPoint"));
        assertTrue(StandInServer.files().containsKey((String) row.get("offImgPath")));
        assertNotNull(row.get("offTime"));
    }

    @Test
    public void clockInWithoutPlaceOrPhotoIsRefused() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        allowLocation();
        RealAddAttendAct activity = Robolectric.buildActivity(RealAddAttendAct.class, new Intent().putExtra("flag", 1)).setup().get();
        View submit = activity.findViewById(R.id.btn_submit);
        // With neither place nor photo the submit is refused with one toast; once a place is set
        // the refusal changes to the photo toast, so the place is checked first.
        submit.performClick();
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        moveTo(32.01, 120.86);
        submit.performClick();
        assertEquals("请上传现场照片", ShadowToast.getTextOfLatestToast());
        // Neither refused submit wrote a row.
        assertTrue(StandInServer.rows("kq").isEmpty());
    }

    @Test
    public void clockInWithTheServerGoneSaysSo() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        allowLocation();
        RealAddAttendAct activity = Robolectric.buildActivity(RealAddAttendAct.class, new Intent().putExtra("flag", 1)).setup().get();
        moveTo(32.01, 120.86);
        takePhoto(activity, R.id.gv);
        waitUntil(() -> activity.getListPics().size() == 1);
        // Stopping the server only after the photo is attached makes the submit itself the failing
        // request.
        StandInServer.stop();
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed request does not finish the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void todaysRecordShowsClockInOrClockOut() throws Exception {
        // Seeds three records: today's by guest, an older one by yhdw, and today's by yhdw with id
        // 3. Only id 3 is both today's and the logged-in user's, so every field checked below
        // comes from it.
        startServer(seed("{\"kq\":[" + day(1, DateUtil.getTodayDate(), "guest", true) + "," + day(2, "2024-05-06", "yhdw", true)
                + "," + day(3, DateUtil.getTodayDate(), "yhdw", true) + "]}"));
        login("yhdw");
        AttendDetailAct on = Robolectric.buildActivity(AttendDetailAct.class, new Intent().putExtra("flag", 1)).setup().get();
        // Flag 1 shows the clock-in side: id 3's address, its 07:53 time and its two photos.
        waitUntil(() -> text(on, R.id.tv_kqwz).equals("上班地点3"));
        assertEquals("上班", text(on, R.id.tv_kqlx));
        assertEquals(DateUtil.getTodayDate() + " 07:53:00", text(on, R.id.tv_dksj));
        assertEquals(2, ((GridView) on.findViewById(R.id.gv)).getCount());

        // Flag 2 shows the clock-out side of the same record, with its single photo.
        AttendDetailAct off = Robolectric.buildActivity(AttendDetailAct.class, new Intent().putExtra("flag", 2)).setup().get();
        waitUntil(() -> text(off, R.id.tv_kqwz).equals("下班地点3"));
        assertEquals("下班", text(off, R.id.tv_kqlx));
        assertEquals(DateUtil.getTodayDate() + " 17:30:00", text(off, R.id.tv_dksj));
        assertEquals(1, ((GridView) off.findViewById(R.id.gv)).getCount());
    }

    @Test
    public void historyByPagesAndOneDaysDetail() throws Exception {
        // Id 1 belongs to guest and id 3 has no clock-out, so yhdw owns 12 records dated
        // 2024-05-02 through 2024-05-13.
        StringBuilder days = new StringBuilder(day(1, "2024-05-01", "guest", true));
        for (int i = 2; i <= 13; i++) days.append(",").append(day(i, String.format("2024-05-%02d", i), "yhdw", i != 3));
        startServer(seed("{\"kq\":[" + days + "]}"));
        login("yhdw");
        AttendRecordAct activity = Robolectric.buildActivity(AttendRecordAct.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // The first page holds 10 of the 12.
        waitUntil(() -> list.getCount() == 10);
        // Position 1 is 2024-05-03 (id 3), so the list runs from the earliest date, and its
        // missing clock-out shows as 未打卡.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2024-05-03", text(second, R.id.tv_kqrq));
        assertEquals("2024-05-03 07:53:00", text(second, R.id.tv_sbsj));
        assertEquals("未打卡", text(second, R.id.tv_xbsj));
        assertEquals("yhdw", text(second, R.id.tv_tbr));
        // Pulling up loads the remaining 2 records, giving 12.
        pullUp(list);
        waitUntil(() -> list.getCount() == 12);

        // Position 0 is 2024-05-02 (id 2); its detail shows both sides, with two clock-in photos
        // in gv and one clock-out photo in gv_xb.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AllAttendDetailAct detail = Robolectric.buildActivity(AllAttendDetailAct.class, intent).setup().get();
        waitUntil(() -> text(detail, R.id.tv_xbwz).equals("下班地点2"));
        assertEquals("上班地点2", text(detail, R.id.tv_kqwz));
        assertEquals("2024-05-02 07:52:00", text(detail, R.id.tv_dksj));
        assertEquals("2024-05-02 17:30:00", text(detail, R.id.tv_xbsj));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getCount());
        assertEquals(1, ((GridView) detail.findViewById(R.id.gv_xb)).getCount());
    }
}
