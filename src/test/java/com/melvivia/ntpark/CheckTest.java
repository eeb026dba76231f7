/*
 * Runs the unit's monthly-assessment screens under Robolectric against StandInServer seeded with
 * SEED. The record list opens a month's detail, and a deduction row in that detail opens the
 * rectification screen. A submitted rectification is then checked three ways: in the server's
 * stored row, in the refreshed detail, and in the month's daily list. Each server test starts the
 * server and logs in as yhdw before building any activity. The read-only test starts no server and
 * fills its screens only from the bean in the intent.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melvivia.ntpark.activity.CheckDetailAct;
import com.melvivia.ntpark.activity.CheckRecordAct;
import com.melvivia.ntpark.activity.CheckZgAct;
import com.melvivia.ntpark.activity.RckhMonthAct;
import com.melvivia.ntpark.adapter.ImageWithAddAdapter;
import com.melvivia.ntpark.bean.DialyKhBean;
import com.melvivia.ntpark.bean.KfBean;
import com.melvivia.ntpark.bean.KhBean;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The unit's monthly assessment and the rectification of a deduction. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest extends TestSupport {

    /**
     * SEED holds three assessment months: tender 1's April (score 92.5) and March (95), and tender
     * 2's April with no scores. It has five daily rows for tender 1. April holds three deductions
     * with zgStatus 0, 2 and 3, plus one row with badRecord 0; one more deduction falls in March.
     * The counts the tests wait for follow from these rows: 2 months, 3 April deductions and 4
     * April entries.
     */
    private static final String SEED = seed("{\"kh\":[{\"id\":1,\"tenderId\":1,\"tenderName\":\"一标段\",\"khMonth\":\"2024-04\",\"score\":92.5,"
            + "\"normalScore\":46.5,\"monthScore\":46},{\"id\":2,\"tenderId\":1,\"tenderName\":\"一标段\",\"khMonth\":\"2024-03\",\"score\":95,"
            + "\"normalScore\":48,\"monthScore\":47},{\"id\":3,\"tenderId\":2,\"khMonth\":\"2024-04\"}],\"khDaily\":["
            + "{\"id\":1,\"tenderId\":1,\"khDate\":\"2024-04-12 10:30:00\",\"badRecord\":1,\"itemName\":\"绿地垃圾未清理\",\"deductPoints\":2,\"zgStatus\":0,\"content\":\"清理垃圾\",\"xcImg\":\"/xc1.jpg\"},"
            + "{\"id\":2,\"tenderId\":1,\"khDate\":\"2024-04-18 09:10:00\",\"badRecord\":1,\"itemName\":\"枯枝未修剪\",\"deductPoints\":3.5,\"zgStatus\":2},"
            + "{\"id\":3,\"tenderId\":1,\"khDate\":\"2024-04-25 15:00:00\",\"badRecord\":1,\"itemName\":\"台账不规范\",\"deductPoints\":1.5,\"zgStatus\":3},"
            + "{\"id\":4,\"tenderId\":1,\"khDate\":\"2024-04-26 08:00:00\",\"badRecord\":0,\"zgStatus\":3},"
            + "{\"id\":5,\"tenderId\":1,\"khDate\":\"2024-03-02 15:00:00\",\"badRecord\":1,\"itemName\":\"上月扣分\",\"deductPoints\":1,\"zgStatus\":0}]}");

    /**
     * Builds the detail from the given intent and returns only once its list holds SEED's three
     * April deductions, so callers never read rows from a list that is still empty.
     */
    private static CheckDetailAct detail(Intent intent) throws Exception {
        CheckDetailAct activity = Robolectric.buildActivity(CheckDetailAct.class, intent).setup().get();
        waitUntil(() -> ((ListView) activity.findViewById(R.id.list)).getCount() == 3);
        return activity;
    }

    /**
     * Inflates the row fresh from the adapter each call, so the text reflects the adapter's
     * current data even after a reload.
     */
    private static String status(CheckDetailAct activity, int row) {
        ListView list = activity.findViewById(R.id.list);
        return text(list.getAdapter().getView(row, null, list), R.id.tv_zgzt);
    }

    /**
     * Checks the list of months and one month's detail, as shown to the yhdw login.
     */
    @Test
    public void monthlyScoresAndDeductions() throws Exception {
        startServer(SEED);
        login("yhdw");
        CheckRecordAct records = Robolectric.buildActivity(CheckRecordAct.class).setup().get();
        ListView list = records.findViewById(R.id.list);
        // Two rows are expected, tender 1's April and March; the tender 2 row in SEED does not
        // appear.
        waitUntil(() -> list.getCount() == 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2024-04", text(first, R.id.tv_khyf));
        // monthScore 46 in SEED is shown as the decimal 46.0.
        assertEquals("46.0", text(first, R.id.tv_bydf));
        list.performItemClick(null, 0, 0);

        // The item click started the detail; its intent is popped and used to build it.
        CheckDetailAct activity = detail(shadowOf(records).getNextStartedActivity());
        assertEquals("一标段", text(activity, R.id.tv_yhbd));
        assertEquals("92.5", text(activity, R.id.tv_bydf));
        assertEquals("46.5", text(activity, R.id.tv_rckh));
        assertEquals("46.0", text(activity, R.id.tv_ydkh));
        // Row 1 is the 2024-04-18 deduction: 3.5 points, with only the date part of khDate shown.
        View row = ((ListView) activity.findViewById(R.id.list)).getAdapter().getView(1, null, null);
        assertEquals("枯枝未修剪", text(row, R.id.tv_kfsx));
        assertEquals("3.5", text(row, R.id.tv_kffz));
        assertEquals("2024-04-18", text(row, R.id.tv_kfrq));
        // Rows 0, 1 and 2 carry zgStatus 0, 2 and 3, shown as 未整改, 已整改 and 不需整改.
        assertEquals("未整改", status(activity, 0));
        assertEquals("已整改", status(activity, 1));
        assertEquals("不需整改", status(activity, 2));
    }

    /**
     * Submits a rectification for deduction 1, then checks the stored row, the refreshed detail
     * and the daily list.
     */
    @Test
    public void rectifyingADeductionIsStoredAndTheDetailRefreshes() throws Exception {
        startServer(SEED);
        login("yhdw");
        // Only the month and tender are set on the bean; the detail still fills to the three April
        // deductions.
        KhBean month = new KhBean();
        month.setKhMonth("2024-04");
        month.setTenderId(1);
        CheckDetailAct activity = detail(new Intent().putExtra("data", month));
        ((ListView) activity.findViewById(R.id.list)).performItemClick(null, 0, 0);
        // Row 0 must be opened for a result, so its answer can be handed back to the detail later.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(opened.requestCode >= 0);

        CheckZgAct zg = Robolectric.buildActivity(CheckZgAct.class, opened.intent).setup().get();
        assertEquals("清理垃圾", text(zg, R.id.tv_zgyq));
        // The on-site grid holds one photo, from deduction 1's xcImg.
        assertEquals(1, ((GridView) zg.findViewById(R.id.xcgv)).getCount());
        takePhoto(zg, R.id.gv);
        waitUntil(() -> zg.getListPics().size() == 1);
        // Viewing the on-site photo leaves the rectification photos as they are.
        viewPhotoAndBack(zg, R.id.xcgv, 0);
        takePhoto(zg, R.id.gv);
        waitUntil(() -> zg.getListPics().size() == 2);
        assertEquals(zg.getListPics().get(0).getFilePath(),
                ((ImageWithAddAdapter) ((GridView) zg.findViewById(R.id.gv)).getAdapter()).getPhotoController().getSelectedPhotoList().get(0));
        GridView gv = zg.findViewById(R.id.gv);
        // Cell 1 is the second photo; its delete button brings the list back to one.
        gv.getAdapter().getView(1, null, gv).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, zg.getListPics().size());
        ((EditText) zg.findViewById(R.id.tv_zgnr)).setText("垃圾已清理");
        zg.findViewById(R.id.btn_submit).performClick();
        waitUntil(zg::isFinishing);
        // Row 0 of khDaily is deduction 1. It now has the typed remark, a zgImg naming an uploaded
        // file, and zgStatus 2, read back as a Long.
        Map<String, Object> row = StandInServer.rows("khDaily").get(0);
        assertEquals("垃圾已清理", row.get("remark"));
        assertTrue(StandInServer.files().containsKey((String) row.get("zgImg")));
        assertEquals(2L, row.get("zgStatus"));

        // Handing the rectification screen's result code back makes the detail reload, and row 0
        // turns to 已整改.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(zg).getResultCode(), null);
        waitUntil(() -> status(activity, 0).equals("已整改"));

        DialyKhBean tender = new DialyKhBean();
        tender.setTenderId(1);
        tender.setKhMonth("2024-04");
        // Tender 1's April daily list has four entries, including the badRecord 0 row. The lookups
        // by id on the activity read the first row, where deduction 1 shows its 2 points as -2.0
        // next to its new status.
        RckhMonthAct monthly = Robolectric.buildActivity(RckhMonthAct.class, new Intent().putExtra("data", tender)).setup().get();
        ListView entries = monthly.findViewById(R.id.list);
        waitUntil(() -> entries.getCount() == 4 && entries.getChildCount() > 0);
        assertEquals("绿地垃圾未清理-2.0 已整改", text(monthly, R.id.tv_kfsx) + " " + text(monthly, R.id.tv_zgzt));
    }

    /**
     * zgStatus 1 leaves the screen editable. The server is stopped between the two photo helpers,
     * so the second one runs with no server answering.
     */
    @Test
    public void rectificationPhotosKeepWhatIsSent() throws Exception {
        startServer(SEED);
        login("yhdw");
        KfBean open = new KfBean();
        open.setZgStatus(1);
        CheckZgAct zg = Robolectric.buildActivity(CheckZgAct.class, new Intent().putExtra("data", open)).setup().get();
        deleteDuringUpload(zg, R.id.gv, "listPics");
        StandInServer.stop();
        failedUploadLeavesTheGrid(zg, R.id.gv);
    }

    /**
     * Status 2 hides the buttons and photo hint and disables the text field. Its two
     * comma-separated zgImg paths become two grid cells. Status 3 also hides the rectification
     * block rl_zg.
     */
    @Test
    public void finishedOrNotRequiredDeductionIsReadOnly() throws Exception {
        KfBean done = new KfBean();
        done.setZgStatus(2);
        done.setZgImg("/zg1.jpg,/zg2.jpg");
        done.setRemark("已修剪");
        CheckZgAct activity = Robolectric.buildActivity(CheckZgAct.class, new Intent().putExtra("data", done)).setup().get();
        assertEquals("已整改", text(activity, R.id.tv_zgzt));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hint_pic).getVisibility());
        assertFalse(activity.findViewById(R.id.tv_zgnr).isEnabled());
        assertEquals("已修剪", text(activity, R.id.tv_zgnr));
        assertEquals(2, ((GridView) activity.findViewById(R.id.gv)).getCount());

        KfBean notRequired = new KfBean();
        notRequired.setZgStatus(3);
        Activity other = Robolectric.buildActivity(CheckZgAct.class, new Intent().putExtra("data", notRequired)).setup().get();
        assertEquals("不需整改", text(other, R.id.tv_zgzt));
        assertEquals(View.GONE, other.findViewById(R.id.rl_zg).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.rl_button).getVisibility());
        assertFalse(other.findViewById(R.id.tv_zgnr).isEnabled());
    }
}
