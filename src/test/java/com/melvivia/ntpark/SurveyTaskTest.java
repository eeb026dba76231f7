/*
 * Exercises the Sjkc screens of yhdw's unit against seeded kcrwd rows. open taps a list row and
 * builds the SjkcDetail it starts. draft drives one of three child list screens through its add
 * dialog and hands the result back to the detail. The main test fills the fields, uploads two
 * camera photos, drafts three lists, submits, and checks the stored row. Other tests cover a
 * submitted task shown read-only, the spec rules of the SjkcMmDetailAct dialog from a cached list,
 * and the photo grids during upload, viewing and failure.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivia.ntpark.activity.SjkcAct;
import com.melvivia.ntpark.activity.SjkcDetail;
import com.melvivia.ntpark.activity.SjkcLdDetailAct;
import com.melvivia.ntpark.activity.SjkcMmDetailAct;
import com.melvivia.ntpark.activity.SjkcSsDetailAct;
import com.melvivia.ntpark.bean.SjkclistBean;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.CacheUtil;
import com.melvivia.ntpark.view.ActionBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Event survey tasks of the unit (J33): areas, description, photos and drafted lists, submitted; a submitted one is read-only. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTaskTest extends CaseTestSupport {

    /**
     * Task 1 (kcStatus 0) is open for input. Task 2 (kcStatus 1) carries stored values and one lds
     * row. Task 3 belongs to dept 999, so yhdw's list shows 2 rows.
     */
    private static final String TASKS = "{\"kcrwd\":["
            + "{\"id\":1,\"yhdwId\":201,\"sjId\":5,\"filingNo\":\"SJ005\",\"type\":2,\"kcStatus\":0,\"illegalAddress\":\"濠河北岸\","
            + "\"illegalFact\":\"碾压绿地\",\"xcImg\":\"/x.jpg\",\"lds\":[],\"mms\":[],\"sss\":[]},"
            + "{\"id\":2,\"yhdwId\":201,\"sjId\":6,\"filingNo\":\"SJ006\",\"type\":1,\"kcStatus\":1,\"chMj\":\"12.5\",\"xcKcSm\":\"压占30平方米\","
            + "\"xcKcImg\":\"/k.jpg\",\"lds\":[{\"name\":\"花坛\",\"mj\":\"30\"}],\"mms\":[],\"sss\":[]},"
            + "{\"id\":3,\"yhdwId\":999,\"filingNo\":\"SJ007\",\"kcStatus\":0}]}";

    private static ActionBarView bar(Activity a) {
        return a.findViewById(R.id.ab_head);
    }

    private static SjkcDetail open(SjkcAct list, int position) throws Exception {
        ListView lv = list.findViewById(R.id.list);
        // Passing the row view from getView lets the item-click listener see a bound row and not a
        // null one.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        SjkcDetail d = Robolectric.buildActivity(SjkcDetail.class, waitForStarted(list)).setup().get();
        // A non-empty tv_bh shows the detail has bound its task, so callers can read the other
        // fields right away.
        waitUntil(() -> !text(d, R.id.tv_bh).isEmpty());
        return d;
    }

    /** Opens a list screen from the detail, adds rows through its dialog (fields by id), saves and hands the result back. */
    private static void draft(SjkcDetail d, int link, Class<? extends Activity> screen, int sure, int[] ids, String[]... rows) throws Exception {
        // The intent of the child screen is kept so that its result can be delivered back for that
        // same intent.
        d.findViewById(link).performClick();
        Intent intent = waitForStarted(d);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        for (String[] row : rows) {
            // Cleared so that waitForDialog returns the dialog opened by this row's tap, not one
            // from an earlier row.
            ShadowDialog.reset();
            bar(a).tv_right.performClick();
            Dialog dlg = waitForDialog();
            // ids and row match by index, so each row needs at least ids.length entries.
            for (int i = 0; i < ids.length; i++) ((EditText) dlg.findViewById(ids[i])).setText(row[i]);
            dlg.findViewById(sure).performClick();
        }
        // One list row for each drafted row confirms that every dialog save was accepted.
        assertEquals(rows.length, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
        a.findViewById(R.id.nbSubmit).performClick();
        assertTrue(a.isFinishing());
        // The child's result code reaches the detail with no data, as the system would deliver it.
        shadowOf(d).receiveResult(intent, shadowOf(a).getResultCode(), null);
    }

    @Test
    public void fillSurveyTaskAndSubmit() throws Exception {
        startServer(seed(TASKS));
        login("yhdw");
        SjkcAct list = Robolectric.buildActivity(SjkcAct.class).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == 2);
        SjkcDetail d = open(list, 0);
        // The status text and the 提交 action show task 1 is still editable.
        assertEquals("未填报", text(d, R.id.tv_kczt));
        assertEquals("提交", bar(d).tv_right.getText().toString());
        // The site grid shows the single xcImg.
        assertEquals(1, ((GridView) d.findViewById(R.id.gv_xczp)).getAdapter().getCount());

        ((EditText) d.findViewById(R.id.etChmj)).setText("12.5");
        ((EditText) d.findViewById(R.id.etLhmj)).setText("20");
        ((EditText) d.findViewById(R.id.etKcsm)).setText("绿地被碾压约20平方米");
        // The camera source returns a green picture, which the detail uploads to the server's
        // files.
        pickPhotoSource(d.findViewById(R.id.gv_kczp), "照相机");
        answerCamera(d, Color.GREEN);
        waitUntil(() -> StandInServer.files().size() == 1);
        // The first uploaded path is kept to compare with xcKcImg after submission.
        String survey = StandInServer.files().keySet().iterator().next();
        pickPhotoSource(d.findViewById(R.id.gv_qzzp), "照相机");
        answerCamera(d, Color.RED);
        waitUntil(() -> StandInServer.files().size() == 2);
        settle();

        // The first child screen confirms with tvBack, and the other two with tv_sure. The two
        // rows give areas of 12.5 and 7.5.
        draft(d, R.id.tvLd, SjkcLdDetailAct.class, R.id.tvBack, new int[]{R.id.etMs, R.id.etZymj},
                new String[]{"沿河绿地", "12.5"}, new String[]{"草坪", "7.5"});
        // After a saved draft, the link's label carries the filled mark.
        assertEquals("绿地信息(已填报)", text(d, R.id.tvLd));
        draft(d, R.id.tvMm, SjkcMmDetailAct.class, R.id.tv_sure, new int[]{R.id.etMmpz, R.id.etGd, R.id.etDw, R.id.etSlXj},
                new String[]{"红叶石楠", "80", "株", "3"}, new String[]{"香樟", "300", "棵", "2"});
        draft(d, R.id.tvSs, SjkcSsDetailAct.class, R.id.tv_sure, new int[]{R.id.etSsmc, R.id.etSsgg, R.id.etDw, R.id.etSlXj},
                new String[]{"护栏", "1.2米", "米", "6"});

        bar(d).tv_right.performClick();
        // The detail finishes once the submission has gone through.
        waitUntil(d::isFinishing);
        // Row 0 of kcrwd is task 1, the one just submitted.
        Map<String, Object> row = StandInServer.rows("kcrwd").get(0);
        assertEquals(1, ((Number) row.get("kcStatus")).intValue());
        assertEquals("12.5", row.get("chMj"));
        assertEquals("20", row.get("lhMj"));
        assertEquals("绿地被碾压约20平方米", row.get("xcKcSm"));
        assertEquals(survey, row.get("xcKcImg"));
        assertTrue(StandInServer.files().containsKey((String) row.get("djQzImg")));
        assertEquals(2, ((List<?>) row.get("lds")).size());
        // ldMj is the sum of the drafted areas, 12.5 + 7.5 = 20.0, stored as a string.
        assertEquals("20.0", row.get("ldMj"));
        // mmNum sums the counts 3 + 2 = 5, and ssNum is the single row's 6.
        assertEquals(5, ((Number) row.get("mmNum")).intValue());
        assertEquals(6, ((Number) row.get("ssNum")).intValue());
        assertEquals(2, ((List<?>) row.get("mms")).size());
    }

    @Test
    public void submittedTaskOpensReadOnly() throws Exception {
        startServer(seed(TASKS));
        login("yhdw");
        SjkcAct list = Robolectric.buildActivity(SjkcAct.class).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == 2);
        SjkcDetail d = open(list, 1);
        assertEquals("已填报", text(d, R.id.tv_kczt));
        // A submitted task shows no right-hand action.
        assertEquals("", bar(d).tv_right.getText().toString());
        EditText chMj = d.findViewById(R.id.etChmj);
        assertEquals("12.5", chMj.getText().toString());
        assertFalse(chMj.isEnabled());
        assertFalse(d.findViewById(R.id.etKcsm).isEnabled());
        assertEquals(1, ((GridView) d.findViewById(R.id.gv_kczp)).getAdapter().getCount());

        // The child list opens read-only too: its one lds row appears, but no submit, add or
        // per-row edit controls.
        d.findViewById(R.id.tvLd).performClick();
        SjkcLdDetailAct ld = Robolectric.buildActivity(SjkcLdDetailAct.class, waitForStarted(d)).setup().get();
        ListView rows = ld.findViewById(R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(shown(ld, R.id.nbSubmit));
        assertFalse(bar(ld).tv_right.isShown());
        assertFalse(rows.getAdapter().getView(0, null, rows).findViewById(R.id.ll_edit).isShown());
    }

    @Test
    public void seedlingNeedsASpecAndShowsItsHeight() throws Exception {
        // No server is used. The screen needs only the task with id 9 from its extra.
        SjkclistBean task = new SjkclistBean();
        task.setId(9);
        SjkcMmDetailAct mm = Robolectric.buildActivity(SjkcMmDetailAct.class, new Intent().putExtra("data", task)).setup().get();
        bar(mm).tv_right.performClick();
        Dialog dlg = waitForDialog();
        ((EditText) dlg.findViewById(R.id.etMmpz)).setText("红叶石楠");
        ((EditText) dlg.findViewById(R.id.etDw)).setText("株");
        ((EditText) dlg.findViewById(R.id.etSlXj)).setText("3");
        // With neither spec field filled, saving shows a toast and keeps the dialog open. The list
        // stays empty and its empty view shows.
        dlg.findViewById(R.id.tv_sure).performClick();
        assertEquals("请至少填写一项规格", ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());
        assertEquals(0, ((ListView) mm.findViewById(R.id.list)).getAdapter().getCount());
        assertTrue(shown(mm, R.id.rl_empty));
        ((EditText) dlg.findViewById(R.id.etGd)).setText("80");
        dlg.findViewById(R.id.tv_sure).performClick();
        ListView list = mm.findViewById(R.id.list);
        assertEquals("高度:80", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_mmgg)).getText().toString());
    }

    @Test
    public void editingASeedlingShowsOnlyItsOwnSpecs() throws Exception {
        // Preloads the cached list under the key for task 9. The first entry has specP and specX,
        // and the second has only specTop.
        CacheUtil.cacheValue("cachesjmm_9", "[{\"name\":\"红叶石楠\",\"specP\":\"3\",\"specX\":\"2\",\"unit\":\"株\",\"num\":3},"
                + "{\"name\":\"黄杨\",\"specTop\":\"80\",\"unit\":\"株\",\"num\":2}]");
        SjkclistBean task = new SjkclistBean();
        task.setId(9);
        SjkcMmDetailAct mm = Robolectric.buildActivity(SjkcMmDetailAct.class, new Intent().putExtra("data", task)).setup().get();
        ListView list = mm.findViewById(R.id.list);
        // Editing row 0 fills etPj and etXj from its specP 3 and specX 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEdit).performClick();
        Dialog dlg = waitForDialog();
        assertEquals("3 2", text(dlg.getWindow().getDecorView(), R.id.etPj) + " " + text(dlg.getWindow().getDecorView(), R.id.etXj));
        // The second edit reuses the same dialog object, so its spec fields must be cleared and
        // not keep row 0's values.
        dlg.findViewById(R.id.iv_close).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnEdit).performClick();
        assertEquals(" ", text(dlg.getWindow().getDecorView(), R.id.etPj) + " " + text(dlg.getWindow().getDecorView(), R.id.etXj));
        // Saving row 1 unchanged keeps its height, shown as 高度:80.
        dlg.findViewById(R.id.tv_sure).performClick();
        assertEquals("高度:80", text(list.getAdapter().getView(1, null, list), R.id.tv_mmgg));
    }

    /** Survey and signature photos keep what is sent; viewing the site photo leaves the survey photos as they are. */
    @Test
    public void surveyPhotosKeepWhatIsSent() throws Exception {
        startServer(seed(TASKS));
        login("yhdw");
        SjkcAct list = Robolectric.buildActivity(SjkcAct.class).setup().get();
        waitUntil(() -> ((ListView) list.findViewById(R.id.list)).getAdapter().getCount() == 2);
        SjkcDetail d = open(list, 0);
        // Runs for the survey grid and then the signature grid, each named with the detail field
        // that backs it.
        deleteDuringUpload(d, R.id.gv_kczp, "listPics");
        deleteDuringUpload(d, R.id.gv_qzzp, "listQzPics");
        viewPhotoAndBack(d, R.id.gv_xczp, 0);
        takePhoto(d, R.id.gv_kczp);
        // A photo taken after the site-photo viewing becomes the only listPics entry, and the grid
        // shows it plus one more cell.
        waitUntil(() -> d.getListPics().size() == 1);
        assertEquals(2, ((GridView) d.findViewById(R.id.gv_kczp)).getAdapter().getCount());
        // With the server stopped, the next upload fails, and the grid must stay as it was.
        StandInServer.stop();
        failedUploadLeavesTheGrid(d, R.id.gv_kczp);
    }
}
