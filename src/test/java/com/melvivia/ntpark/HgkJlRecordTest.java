/*
 * Walks a supervisor through the recovery-log screens in Robolectric against a server seeded with
 * one job, one unit and one log. The first test goes from the job list to the unit list to the
 * unit's log list, starting each next screen from the intent the previous click recorded. The
 * second test adds a log with a photo and a geocoded place, then reopens the log list and finds
 * it. The third checks that the add button appears only for the "hgkjl" login on a unit with
 * status 5. Each test starts the server and logs in before building any activity, because the
 * screens load their data when they are first set up.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvivia.ntpark.activity.AddJlRecordAct;
import com.melvivia.ntpark.activity.DwJlRecordAct;
import com.melvivia.ntpark.activity.JbdJlRecordAct;
import com.melvivia.ntpark.activity.JlRecordListAct;
import com.melvivia.ntpark.bean.JbdwBean;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.view.ActionBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 复绿科监理日志: 浏览 (J51) 与新增 (J52). */
@RunWith(RobolectricTestRunner.class)
public class HgkJlRecordTest extends TestSupport {

    /**
     * Status 5 is the unit state on which adding is offered, and unit(int) rewrites it by plain
     * text replacement, so the literal "\"status\":5" must stay exactly as written or the
     * replacement silently changes nothing.
     */
    private static final String UNIT = "{\"jbdId\":1,\"jbdRyId\":11,\"positionName\":\"东门绿地\",\"tenderName\":\"一标段\","
            + "\"areaName\":\"东片区\",\"rzNum\":1,\"status\":5}";
    /**
     * The seeded log is linked to the unit through jbdRyId 11, has two comma-separated image paths
     * (the browse test expects two photo views) and an empty latAndLng (the browse test expects
     * "无").
     */
    private static final String SEED = seed("{\"jbd\":[{\"id\":1,\"jbrq\":\"2024-05-01 09:00:00\",\"xzxkbh\":\"XK-2024-001\","
            + "\"yflx\":\"1\",\"status\":0,\"sqgs\":\"建设公司\"}],\"rzDw\":[" + UNIT + "],\"rz\":[{\"id\":1,\"jbdRyId\":11,"
            + "\"title\":\"第一次恢复\",\"content\":\"<p>补种草坪</p>\",\"imagePath\":\"/2024/05/04/a.jpg,/2024/05/04/b.jpg\","
            + "\"latAndLng\":\"\",\"createTime\":\"2024-05-04 10:00:00\",\"createBy\":\"hgkjl\"}]}");

    /**
     * setup() takes the activity through create, start, resume and visible, so its views exist and
     * its first load has begun when this returns.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * populateItems makes the ListView build its child rows without a real window; the child index
     * equals the adapter position only while the first visible position is 0.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    /**
     * For example, unit(4) yields the same unit with "status":4, parsed into a JbdwBean and passed
     * under the "data" key.
     */
    private static Intent unit(int status) {
        return new Intent().putExtra("data", new Gson().fromJson(UNIT.replace("\"status\":5", "\"status\":" + status), JbdwBean.class));
    }

    @Test
    public void browseJobsUnitsAndAUnitsLogsWithPhotos() throws Exception {
        startServer(SEED);
        login("hgkjl");
        JlRecordListAct jobs = start(JlRecordListAct.class, null);
        ListView list = jobs.findViewById(R.id.list);
        // Loading is asynchronous, so the test polls until the single seeded job is listed.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("XK-2024-001", text(row(jobs, 0), R.id.tv_xzxkbh));
        // The seeded yflx "1" is expected to show as "永久".
        assertEquals("永久", text(row(jobs, 0), R.id.tv_yflx));
        // Robolectric only records the started intent, so the next screen is built by hand from
        // getNextStartedActivity().
        list.performItemClick(row(jobs, 0), 0, 0);

        JbdJlRecordAct units = start(JbdJlRecordAct.class, shadowOf(jobs).getNextStartedActivity());
        ListView unitList = units.findViewById(R.id.list);
        waitUntil(() -> unitList.getAdapter().getCount() == 1);
        assertEquals("一标段-东门绿地", text(row(units, 0), R.id.tv_bddw));
        assertEquals("开始恢复", text(row(units, 0), R.id.tv_yzzt));
        unitList.performItemClick(row(units, 0), 0, 0);

        DwJlRecordAct logs = start(DwJlRecordAct.class, shadowOf(units).getNextStartedActivity());
        waitUntil(() -> ((ListView) logs.findViewById(R.id.list)).getAdapter().getCount() == 1);
        View log = row(logs, 0);
        assertEquals("第一次恢复", text(log, R.id.tv_title));
        // The seeded content is HTML, so the tags are expected to be stripped, and surrounding
        // whitespace is trimmed before comparing.
        assertEquals("补种草坪", text(log, R.id.tv_content).trim());
        assertEquals("无", text(log, R.id.tv_address));
        assertEquals(2, ((ViewGroup) log.findViewById(R.id.ll_container)).getChildCount());
    }

    /**
     * The shadow turns the moved-to position into the PLACE text that the form and the stored log
     * are checked against.
     */
    @Test
    @Config(shadows = PlaceGeocoder.class)
    public void supervisorAddsALogWithPhotoAndPlaceOnAUnitInRecovery() throws Exception {
        startServer(SEED);
        login("hgkjl");
        allowLocation();

        DwJlRecordAct logs = start(DwJlRecordAct.class, unit(5));
        TextView add = ((ActionBarView) logs.findViewById(R.id.ab_head)).tv_right;
        assertEquals("新增", add.getText().toString());
        add.performClick();
        AddJlRecordAct form = start(AddJlRecordAct.class, shadowOf(logs).getNextStartedActivity());
        moveTo(31.98, 120.89);
        // The form's place field is filled only after the location update and the geocoding
        // finish, so the test waits for it.
        waitUntil(() -> PLACE.equals(text(form.getWindow().getDecorView(), R.id.tv_dqdw)));

        // Submitting before any title, content or photo is entered must store nothing; the row
        // count below confirms only the seeded log exists.
        form.findViewById(R.id.btn_submit).performClick();
        takePhoto(form, R.id.gv);
        waitUntil(() -> form.getListPics().size() == 1);
        assertEquals(1, StandInServer.rows("rz").size());

        ((EditText) form.findViewById(R.id.tv_rzbt)).setText("第二次恢复");
        ((EditText) form.findViewById(R.id.tv_jlrz)).setText("补种乔木三株");
        form.findViewById(R.id.btn_submit).performClick();
        waitUntil(form::isFinishing);
        // Index 1 is the new log, stored after the seeded one.
        Map<String, Object> stored = StandInServer.rows("rz").get(1);
        assertEquals("第二次恢复", stored.get("title"));
        assertEquals("补种乔木三株", stored.get("content"));
        assertEquals(PLACE, stored.get("latAndLng"));
        // With a single photo, imagePath is just that file's name, with no comma.
        assertEquals(form.getListPics().get(0).getFileName(), stored.get("imagePath"));
        assertTrue(StandInServer.files().containsKey(String.valueOf(stored.get("imagePath"))));

        // A freshly built list screen reloads from the server, so the new log has to appear as the
        // second row with its place.
        DwJlRecordAct again = start(DwJlRecordAct.class, unit(5));
        waitUntil(() -> ((ListView) again.findViewById(R.id.list)).getAdapter().getCount() == 2);
        assertEquals("第二次恢复", text(row(again, 1), R.id.tv_title));
        assertEquals(PLACE, text(row(again, 1), R.id.tv_address));
    }

    /**
     * Two conditions must both hold for adding: the "hgk" login on a status-5 unit gets no button,
     * and the "hgkjl" login on a status-4 unit gets none either; each case checks for empty text
     * and no click listener.
     */
    @Test
    public void onlyTheSupervisorAddsAndOnlyOnAUnitInRecovery() throws Exception {
        startServer(SEED);
        login("hgk");
        TextView add = ((ActionBarView) start(DwJlRecordAct.class, unit(5)).findViewById(R.id.ab_head)).tv_right;
        assertEquals("", add.getText().toString());
        assertFalse(add.hasOnClickListeners());
        login("hgkjl");
        add = ((ActionBarView) start(DwJlRecordAct.class, unit(4)).findViewById(R.id.ab_head)).tv_right;
        assertEquals("", add.getText().toString());
        assertFalse(add.hasOnClickListeners());
    }
}
