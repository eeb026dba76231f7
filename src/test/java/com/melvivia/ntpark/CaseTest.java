/*
 * Exercises the case list, CaseDetailAct and its actions against StandInServer, checking both the
 * screens and the stored case rows. serve() seeds rows built by row() and logs in as yhdw.
 * detail() opens a case and waits for its name, and stored() reads a row back by id. The action
 * tests open a dialog from the detail screen, fill it in and confirm, then check the stored field
 * and what the detail shows afterwards.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivia.ntpark.activity.CaseDealAct;
import com.melvivia.ntpark.activity.CaseDetailAct;
import com.melvivia.ntpark.activity.CaseListAct;
import com.melvivia.ntpark.bean.CaseVo;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cases of the tender (J24–J28): browse, report handling, return, ask for more days, propose closing. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest extends CaseTestSupport {

    /**
     * Builds one case as JSON with tenderId 1, source 1 and a fixed expectTime. caseNumber is AJ00
     * followed by the id, so 1 gives AJ001 and 12 gives AJ0012. more is appended verbatim before
     * the closing brace, so it must start with a comma.
     */
    private static String row(int id, int status, String more) {
        return "{\"id\":" + id + ",\"tenderId\":1,\"caseNumber\":\"AJ00" + id + "\",\"caseName\":\"案件" + id
                + "\",\"caseLocation\":\"濠河北岸" + id + "号\",\"caseStatus\":" + status
                + ",\"source\":1,\"expectTime\":\"2024-05-09 18:00:00\"" + more + "}";
    }

    private static void serve(String rows) throws Exception {
        startServer(seed("{\"case\":[" + rows + "]}"));
        login("yhdw");
    }

    /**
     * Rows are read by position, so ids must be seeded as 1, 2, 3 and so on, in order.
     */
    private static Map<String, Object> stored(int id) {
        return StandInServer.rows("case").get(id - 1);
    }

    private static CaseDetailAct detail(Intent intent) throws Exception {
        CaseDetailAct a = Robolectric.buildActivity(CaseDetailAct.class, intent).setup().get();
        // The name stays empty until the case has loaded, and every check after this relies on the
        // loaded case.
        waitUntil(() -> !text(a, R.id.tv_ajmc).isEmpty());
        return a;
    }

    private static CaseDetailAct detail(int id) throws Exception {
        // Only the id is set on the CaseVo passed as data; the detail shows the other fields from
        // the loaded case.
        CaseVo vo = new CaseVo();
        vo.setId(id);
        return detail(new Intent().putExtra("data", vo));
    }

    private static Dialog openDialog(Activity a, int button) throws Exception {
        // Clears the dialog Robolectric last recorded, so the wait returns the one this click
        // opens and not one from an earlier click.
        ShadowDialog.reset();
        a.findViewById(button).performClick();
        return waitForDialog();
    }

    @Test
    public void browseCasesByPagesAndOpenOne() throws Exception {
        // Case 1 is waiting (status 2) with cldDbStatus 1 and two photos. Cases 2 to 12 have
        // status 7 and ksCbStatus 1, which gives 12 rows paged as 10 and then 2.
        StringBuilder rows = new StringBuilder(row(1, 2, ",\"cldDbStatus\":1,\"xcImg\":\"/2024/05/06/a.jpg,/2024/05/06/b.jpg\""));
        for (int i = 2; i <= 12; i++) rows.append(",").append(row(i, 7, ",\"ksCbStatus\":1"));
        serve(rows.toString());
        CaseListAct list = Robolectric.buildActivity(CaseListAct.class).setup().get();
        ListView lv = list.findViewById(R.id.list);
        waitUntil(() -> lv.getAdapter().getCount() == 10);
        View first = lv.getAdapter().getView(0, null, lv);
        // Status 2 shows 待处理 and source 1 shows 城管平台; cldDbStatus 1 shows iv_db, while iv_cb stays
        // gone because this case has no ksCbStatus.
        assertEquals("待处理", ((TextView) first.findViewById(R.id.tv_ajzt)).getText().toString());
        assertEquals("城管平台", ((TextView) first.findViewById(R.id.tv_ajly)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_db).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_cb).getVisibility());

        pullUp(lv);
        waitUntil(() -> lv.getAdapter().getCount() == 12);

        lv.performItemClick(first, 0, 0);
        Intent open = waitForStarted(list);
        assertEquals(CaseDetailAct.class.getName(), open.getComponent().getClassName());
        CaseDetailAct d = detail(open);
        assertEquals("案件1", text(d, R.id.tv_ajmc));
        assertEquals("AJ001", text(d, R.id.tv_ajbh));
        assertEquals("濠河北岸1号", text(d, R.id.tv_ajdz));
        // tv_date shows only the date part of expectTime, and with no czContent the handling text
        // shows 暂无.
        assertEquals("2024-05-09", text(d, R.id.tv_date));
        assertEquals("待处理", text(d, R.id.tv_ajzt));
        assertEquals("城管平台", text(d, R.id.tv_ajly));
        assertEquals("暂无", text(d, R.id.tv_cznr));
        assertTrue(shown(d, R.id.iv_db));
        assertFalse(shown(d, R.id.iv_cb));
        // gv holds the two xcImg photos; while the case is waiting the action bar shows and the
        // handling section stays hidden.
        assertEquals(2, ((GridView) d.findViewById(R.id.gv)).getAdapter().getCount());
        assertTrue(shown(d, R.id.rl_deal));
        assertFalse(shown(d, R.id.rl_cz));
    }

    @Test
    public void noActionsUnlessWaitingAndNoExtensionOnceApproved() throws Exception {
        // Case 1 is handled (status 3) with content, time and one photo; case 2 is waiting but has
        // delayShStatus 1.
        serve(row(1, 3, ",\"ksCbStatus\":1,\"czContent\":\"已补植\",\"czTime\":\"2024-05-08 10:00\",\"czImg\":\"/c.jpg\"")
                + "," + row(2, 2, ",\"delayShStatus\":1"));
        CaseDetailAct done = detail(1);
        assertEquals("已处理", text(done, R.id.tv_ajzt));
        // A handled case offers no actions, shows its handling section, and shows iv_cb because of
        // ksCbStatus 1.
        assertFalse(shown(done, R.id.rl_deal));
        assertTrue(shown(done, R.id.rl_cz));
        assertTrue(shown(done, R.id.iv_cb));
        assertEquals("已补植", text(done, R.id.tv_cznr));
        assertEquals(1, ((GridView) done.findViewById(R.id.czgv)).getAdapter().getCount());
        // hint_null is shown for case 1, which carries no xcImg.
        assertTrue(shown(done, R.id.hint_null));

        CaseDetailAct delayed = detail(2);
        // With delayShStatus 1 the extension button is hidden, while the return button stays.
        assertTrue(shown(delayed, R.id.rl_deal));
        assertFalse(shown(delayed, R.id.btn_yqsq));
        assertTrue(shown(delayed, R.id.btn_ajht));
    }

    @Test
    public void reportHandlingWithPhotoThenDetailReloads() throws Exception {
        serve(row(1, 2, ""));
        CaseDetailAct d = detail(1);
        d.findViewById(R.id.btn_cztb).performClick();
        // The intent started by btn_cztb is taken from the queue and used to build CaseDealAct
        // here.
        Intent open = waitForStarted(d);
        // Location permission is granted before CaseDealAct is built.
        allowLocation();
        CaseDealAct deal = Robolectric.buildActivity(CaseDealAct.class, open).setup().get();
        assertEquals("案件1", text(deal, R.id.tv_ajmc));
        moveTo(32.01, 120.86);
        // Picking the camera source and answering with a green image uploads one file; settle()
        // runs before the text is typed.
        pickPhotoSource(deal.findViewById(R.id.gv), "照相机");
        answerCamera(deal, Color.GREEN);
        waitUntil(() -> StandInServer.files().size() == 1);
        settle();
        ((EditText) deal.findViewById(R.id.tv_wzss)).setText("倒伏树木已清理扶正");
        deal.findViewById(R.id.btn_submit).performClick();
        waitUntil(deal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
        assertEquals("倒伏树木已清理扶正", stored(1).get("czContent"));
        // czImg stores the key of the only file the server received.
        assertEquals(StandInServer.files().keySet().iterator().next(), stored(1).get("czImg"));

        // Delivering RESULT_OK to the detail screen reloads the case, which now shows 已处理 and the
        // handling content.
        shadowOf(d).receiveResult(open, Activity.RESULT_OK, null);
        waitUntil(() -> "已处理".equals(text(d, R.id.tv_ajzt)));
        assertFalse(shown(d, R.id.rl_deal));
        assertEquals("倒伏树木已清理扶正", text(d, R.id.tv_cznr));
        assertEquals(1, ((GridView) d.findViewById(R.id.czgv)).getAdapter().getCount());
    }

    @Test
    public void returnCaseWithReason() throws Exception {
        serve(row(1, 2, ""));
        CaseDetailAct d = detail(1);
        Dialog dlg = openDialog(d, R.id.btn_ajht);
        ((EditText) dlg.findViewById(R.id.tv_cznr)).setText("不属于本标段范围");
        // This dialog confirms with tv_sure, while the extension dialog uses tv_confirm.
        dlg.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> "已退回".equals(text(d, R.id.tv_ajzt)));
        assertFalse(dlg.isShowing());
        assertEquals("不属于本标段范围", stored(1).get("backReason"));
        // type may come back as 2 or 2.0, so it is compared as text with .0 removed.
        assertEquals("2", String.valueOf(stored(1).get("type")).replace(".0", ""));
    }

    @Test
    public void askForMoreDaysStoresTheNewDeadline() throws Exception {
        serve(row(1, 2, ",\"xcImg\":\"/a.jpg,/b.jpg\""));
        CaseDetailAct d = detail(1);
        Dialog dlg = openDialog(d, R.id.btn_yqsq);
        ((EditText) dlg.findViewById(R.id.tv_yan)).setText("5");
        ((EditText) dlg.findViewById(R.id.tv_cznr)).setText("苗木未到货");
        dlg.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> stored(1).get("delayExplain") != null && !dlg.isShowing());
        assertEquals("苗木未到货", stored(1).get("delayExplain"));
        // Only the first 10 characters, the date, are compared against DateUtil.getAddTime(5).
        assertEquals(DateUtil.getAddTime(5).substring(0, 10), ((String) stored(1).get("delayTime")).substring(0, 10));
        settle();
        // After the dialog closes, the two xcImg photos are still shown.
        assertEquals(2, ((GridView) d.findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void proposeClosing() throws Exception {
        serve(row(1, 2, ""));
        CaseDetailAct d = detail(1);
        Dialog dlg = openDialog(d, R.id.btn_jajy);
        // btn_jajy opens a dialog with the same field and button ids as the return dialog, but
        // with its own title.
        assertEquals("结案建议", ((TextView) dlg.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dlg.findViewById(R.id.tv_cznr)).setText("已与城管核实，建议结案");
        dlg.findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> !dlg.isShowing());
        assertEquals("已与城管核实，建议结案", stored(1).get("closeExplain"));
    }

    @Test
    public void emptyReasonIsRefused() throws Exception {
        serve(row(1, 2, ""));
        CaseDetailAct d = detail(1);
        // Each pair is the button that opens one dialog and the button that confirms it.
        int[][] dialogs = {{R.id.btn_ajht, R.id.tv_sure}, {R.id.btn_yqsq, R.id.tv_confirm}, {R.id.btn_jajy, R.id.tv_sure}};
        for (int[] b : dialogs) {
            Dialog dlg = openDialog(d, b[0]);
            // The extension dialog gets a day count, so only the empty reason is left to be
            // refused.
            if (b[0] == R.id.btn_yqsq) ((EditText) dlg.findViewById(R.id.tv_yan)).setText("3");
            // Reset so the toast being checked is the one from this click.
            ShadowToast.reset();
            dlg.findViewById(b[1]).performClick();
            settle();
            assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
            assertTrue(dlg.isShowing());
            // Dismiss before the next dialog is opened.
            dlg.dismiss();
        }
        // updateTime is absent from the seed and is still null, so none of the three refused
        // confirms wrote to the row.
        assertNull(stored(1).get("updateTime"));
    }
}
