/*
 * Drives the park-maintenance assessment and tree-problem screens under Robolectric as a yhk user,
 * against a local server seeded with JSON tables. Each test seeds tables with
 * startServer(seed(...)), logs in and builds activities. It then clicks through views and checks
 * two things: the rows the server stored, and what later screens display for them. The pick,
 * pickDate and toast helpers wrap dialog and toast steps that several tests repeat, and
 * openFirstOrder walks from the order list to an order's detail. Where a test calls login again,
 * it builds the next activity after the switch so that screen reads the new role.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melvivia.ntpark.activity.AddKhAct;
import com.melvivia.ntpark.activity.CheckDetailAct;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.activity.RckhDetailAct;
import com.melvivia.ntpark.activity.RckhMonthAct;
import com.melvivia.ntpark.activity.RckhRecordAct;
import com.melvivia.ntpark.activity.YhkAddXcAct;
import com.melvivia.ntpark.activity.YhkXcDetailAct;
import com.melvivia.ntpark.activity.YhxcAct;
import com.melvivia.ntpark.bean.DialyKhBean;
import com.melvivia.ntpark.bean.KhBean;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.DateUtil;
import com.melvivia.ntpark.zxlib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: a yhk-common user assesses tender positions, browses assessments, records tree problems. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceAuthorityTest extends FieldTestSupport {
    /**
     * A JSON fragment that callers wrap in braces. It seeds two tenders (the first with one
     * position, the second with two), two deduction items whose values 1 and 5 become deduction
     * points, one position, and a kh row for tender 1 in the current month.
     */
    private static final String KH = "\"khTender\":[{\"id\":1,\"tenderName\":\"一标段\",\"areaId\":11,\"list\":[{\"id\":101,\"name\":\"北濠桥绿地\"}]},"
            + "{\"id\":2,\"tenderName\":\"二标段\",\"areaId\":12,\"list\":[{\"id\":201,\"name\":\"狼山北麓\"},{\"id\":202,\"name\":\"黄泥山\"}]}],"
            + "\"khItem\":[{\"id\":1,\"type\":\"保洁\",\"name\":\"垃圾未清理\",\"value\":1},{\"id\":2,\"type\":\"绿化养护\",\"name\":\"枯死苗木未补植\",\"value\":5}],"
            + "\"position\":[{\"id\":101,\"name\":\"北濠桥绿地\"}],\"kh\":[{\"id\":1,\"tenderId\":1,\"khMonth\":\"" + DateUtil.getCurMonth() + "\"}]";
    /**
     * Seeds an empty notice table and a single tree, whose code GS0001 is the one the scanned link
     * and the intent extra name in the tree tests.
     */
    private static final String TREE = "\"notice\":[],\"tree\":[{\"id\":1,\"code\":\"GS0001\",\"treeName\":\"银杏\",\"address\":\"北濠桥东侧\"}]";

    /** Opens a picker by its field, waits for its rows, and picks one. */
    private static void pick(Activity activity, int field, int position) throws Exception {
        // The click opens a dialog whose rows may arrive asynchronously. Waiting until more than
        // position children are drawn keeps getChildAt from returning null for a row that has not
        // appeared yet.
        activity.findViewById(field).performClick();
        ListView list = waitForDialog().findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() > position);
        // The position is passed as both position and id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static void pickDate(Activity activity, int field) throws Exception {
        activity.findViewById(field).performClick();
        // The cast holds only for fields whose click opens a DatePickerDialog.
        DatePickerDialog dialog = (DatePickerDialog) waitForDialog();
        // DatePickerDialog months are zero-based, so 11 selects the twelfth month; the stored
        // expiry and close dates in the tests follow from this fixed choice.
        dialog.updateDate(2026, 11, 20);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void toast(int text) {
        // The expected text is resolved from the application's resources, so it tracks the active
        // locale. ShadowToast reports only the latest toast, so each call checks the most recent
        // message and nothing earlier.
        assertEquals(RuntimeEnvironment.getApplication().getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordADailyAssessment() throws Exception {
        startServer(seed("{" + KH + "}"));
        login("yhk");
        AddKhAct add = Robolectric.buildActivity(AddKhAct.class).setup().get();
        locate(add);
        pick(add, R.id.tv_bid, 0);
        assertEquals("一标段", text(add, R.id.tv_bid));
        pick(add, R.id.tv_yhdw, 0);
        assertEquals("北濠桥绿地", text(add, R.id.tv_yhdw));
        ((EditText) add.findViewById(R.id.tv_yhnr)).setText("绿地内枯死苗木两株");
        // A single click on this field is what makes the stored badRecord 1 in the row checked
        // below.
        add.findViewById(R.id.tv_bljl).performClick();
        // Index 1 is the second deduction item, so the label shows its type, name and value 5 as
        // 5.0, and the row later carries itemId 2 and deductPoints 5.0.
        pick(add, R.id.tv_kfsx, 1);
        assertEquals("绿化养护-枯死苗木未补植 5.0分", text(add, R.id.tv_kfsx));
        // This click shows the rectification-date row, which pickDate below needs; the stored
        // zgStatus is 0 for the pending rectification.
        add.findViewById(R.id.tv_sfzg).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_zgrq).getVisibility());
        pickDate(add, R.id.tv_zgdate);
        uploadPhoto(add, R.id.gv);
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous, so the rows are read only once the activity finishes;
        // reading them earlier could find khDaily empty.
        waitUntil(add::isFinishing);
        Map<String, Object> row = StandInServer.rows("khDaily").get(0);
        // Each value traces back to a step above: tender 1 with areaId 11 and position 101 from
        // the first two picks, badRecord 1 from the toggle, item 2 with 5.0 points, zgStatus 0,
        // and the picked date at midnight.
        assertEquals("1 11 101 1 2 5.0 0 2026-12-20 00:00:00", row.get("tenderId") + " " + row.get("areaId") + " "
                + row.get("positionId") + " " + row.get("badRecord") + " " + row.get("itemId") + " " + row.get("deductPoints")
                + " " + row.get("zgStatus") + " " + row.get("expiryDate"));
        assertEquals("绿地内枯死苗木两株", row.get("content"));
        // With exactly one upload, the first key of files() is that photo's stored path, which
        // must be what xcImg holds.
        assertEquals(StandInServer.files().keySet().iterator().next(), row.get("xcImg"));
        // Only the date prefix is compared, since khDate also carries the time of submission.
        assertTrue(String.valueOf(row.get("khDate")).startsWith(DateUtil.getTodayDate()));

        // A DialyKhBean with tender 1 and the current month is the "data" extra RckhMonthAct
        // reads, mirroring a tap in the monthly list.
        DialyKhBean tender = new DialyKhBean();
        tender.setTenderId(1);
        tender.setKhMonth(DateUtil.getCurMonth());
        RckhMonthAct monthly = Robolectric.buildActivity(RckhMonthAct.class, new Intent().putExtra("data", tender)).setup().get();
        waitUntil(() -> ((ListView) monthly.findViewById(R.id.list)).getChildCount() == 1);
        // zgStatus 0 is expected to read as 未整改, and the item name is joined with its points as a
        // negative value.
        assertEquals("北濠桥绿地 枯死苗木未补植-5.0 未整改", text(monthly, R.id.tv_dw) + " " + text(monthly, R.id.tv_kfsx) + " " + text(monthly, R.id.tv_zgzt));
        // The same deduction is then checked from the yhdw role, which reads it through
        // CheckDetailAct with a KhBean extra.
        login("yhdw");
        KhBean month = new KhBean();
        month.setTenderId(1);
        month.setKhMonth(DateUtil.getCurMonth());
        CheckDetailAct deductions = Robolectric.buildActivity(CheckDetailAct.class, new Intent().putExtra("data", month)).setup().get();
        waitUntil(() -> ((ListView) deductions.findViewById(R.id.list)).getChildCount() == 1);
        assertEquals("枯死苗木未补植 5.0", text(deductions, R.id.tv_kfsx) + " " + text(deductions, R.id.tv_kffz));
    }

    @Test
    public void aClosedAssessmentNoLongerListensToTheLocation() throws Exception {
        startServer(seed("{" + KH + "}"));
        login("yhk");
        ActivityController<AddKhAct> add = Robolectric.buildActivity(AddKhAct.class).setup();
        // ShadowLocationManager records the registered listeners, so the activity appearing in
        // that list shows it asked for location updates during setup.
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        assertTrue(gps.getLocationUpdateListeners().contains(add.get()));
        // Taking the controller through pause, stop and destroy in order mirrors closing the
        // screen; afterwards the activity must no longer be among the listeners.
        add.pause().stop().destroy();
        assertFalse(gps.getLocationUpdateListeners().contains(add.get()));
    }

    @Test
    public void aMissingTenderOrPositionIsToldAndNothingIsSent() throws Exception {
        startServer(seed("{" + KH + "}"));
        login("yhk");
        AddKhAct add = Robolectric.buildActivity(AddKhAct.class).setup().get();
        // With no tender chosen, the first refusal expected on submit is empty_bid.
        add.findViewById(R.id.btn_submit).performClick();
        toast(R.string.empty_bid);
        // Tapping the position field before any tender is chosen must give the tender_no_select
        // toast.
        add.findViewById(R.id.tv_yhdw).performClick();
        toast(R.string.tender_no_select);
        pick(add, R.id.tv_bid, 0);
        add.findViewById(R.id.btn_submit).performClick();
        // Once a tender is chosen but no position is, submit is refused with empty_dw.
        toast(R.string.empty_dw);
        // A position of the first tender doesn't stay chosen once the tender changes.
        pick(add, R.id.tv_yhdw, 0);
        // Index 1 is the second tender. The position chosen just before belongs to the first
        // tender, so it must be dropped.
        pick(add, R.id.tv_bid, 1);
        // Clearing the earlier empty_dw toast means the next check only passes if this later
        // submit raised it again.
        ShadowToast.reset();
        add.findViewById(R.id.btn_submit).performClick();
        toast(R.string.empty_dw);
        waitUntil(() -> true);
        // An empty khDaily table shows that none of the refused submits reached the server.
        assertTrue(StandInServer.rows("khDaily").isEmpty());
    }

    @Test
    public void moreTendersLoadAsTheNextPage() throws Exception {
        StringBuilder rows = new StringBuilder();
        // Builds twelve monthly rows with ids and tender ids 1 to 12. The comma is skipped before
        // the first row so the array stays valid JSON.
        for (int i = 1; i <= 12; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"tenderId\":").append(i)
                    .append(",\"tenderName\":\"标段").append(i).append("\",\"khMonth\":\"").append(DateUtil.getCurMonth()).append("\"}");
        }
        startServer(seed("{\"khMonthly\":[" + rows + "]}"));
        login("yhk");
        RckhRecordAct records = Robolectric.buildActivity(RckhRecordAct.class).setup().get();
        ListView tenders = records.findViewById(R.id.list);
        // The first page shows 10 of the 12 rows, so the adapter holds 10 until more is loaded.
        waitUntil(() -> tenders.getAdapter().getCount() == 10);
        // The pull must report success and bring the remaining two rows, giving 12 with 标段12 at
        // index 11.
        assertTrue(pullToLoadMore(records.findViewById(R.id.refreshLayout)));
        waitUntil(() -> tenders.getAdapter().getCount() == 12);
        assertEquals("标段12", ((DialyKhBean) tenders.getAdapter().getItem(11)).getTenderName());
    }

    @Test
    public void browseAssessmentsByTenderAndMonth() throws Exception {
        String month = DateUtil.getCurMonth();
        // Two monthly rows are seeded, only the first in the current month, together with three
        // daily rows: two for tender 1 and one for tender 2.
        startServer(seed("{\"khMonthly\":[{\"id\":1,\"tenderId\":1,\"tenderName\":\"一标段\",\"khMonth\":\"" + month + "\","
                + "\"companyName\":\"绿源园林\",\"score\":93.5},{\"id\":2,\"tenderId\":2,\"tenderName\":\"二标段\",\"khMonth\":\"2020-01\"}],"
                + "\"khDaily\":[{\"id\":1,\"tenderId\":1,\"positionName\":\"北濠桥绿地\",\"khDate\":\"" + month + "-08 09:30:00\",\"content\":\"杂草较多\","
                + "\"badRecord\":1,\"itemName\":\"杂草未清除\",\"deductPoints\":2,\"zgStatus\":2,\"expiryDate\":\"" + month + "-10\","
                + "\"createBy\":\"yhk\",\"xcImg\":\"/a/1.jpg,/a/2.jpg\",\"zgImg\":\"/a/3.jpg\"},"
                + "{\"id\":2,\"tenderId\":1,\"positionName\":\"环西广场\",\"khDate\":\"" + month + "-15 14:00:00\",\"zgStatus\":3},"
                + "{\"id\":3,\"tenderId\":2,\"positionName\":\"狼山\",\"khDate\":\"" + month + "-09 10:00:00\"}]}"));
        login("yhk");
        RckhRecordAct records = Robolectric.buildActivity(RckhRecordAct.class).setup().get();
        ListView tenders = records.findViewById(R.id.list);
        // Only the current month's tender is expected; the second monthly row, from another month,
        // must not show.
        waitUntil(() -> tenders.getChildCount() == 1);
        assertEquals("一标段 绿源园林 93.5", text(records, R.id.tv_bid) + " " + text(records, R.id.tv_comp) + " " + text(records, R.id.tv_score));
        tenders.performItemClick(tenders.getChildAt(0), 0, 0);
        Intent started = waitForStarted(records);
        assertEquals(RckhMonthAct.class.getName(), started.getComponent().getClassName());
        RckhMonthAct monthly = Robolectric.buildActivity(RckhMonthAct.class, started).setup().get();
        ListView entries = monthly.findViewById(R.id.list);
        // Tender 1 has two daily rows in the month, and tender 2's row must be left out, so
        // exactly two children appear.
        waitUntil(() -> entries.getChildCount() == 2);
        // From the first daily row: only the date part of khDate shows, deductPoints 2 reads as
        // 2.0, badRecord 1 as 是, and zgStatus 2 as 已整改.
        assertEquals("北濠桥绿地 " + month + "-08 杂草未清除-2.0 是 已整改", text(monthly, R.id.tv_dw) + " " + text(monthly, R.id.tv_date)
                + " " + text(monthly, R.id.tv_kfsx) + " " + text(monthly, R.id.tv_bljl) + " " + text(monthly, R.id.tv_zgzt));
        entries.performItemClick(entries.getChildAt(0), 0, 0);
        RckhDetailAct one = Robolectric.buildActivity(RckhDetailAct.class, waitForStarted(monthly)).setup().get();
        assertEquals("杂草较多 杂草未清除-2.0分 已整改 yhk", text(one, R.id.tv_yhnr) + " " + text(one, R.id.tv_kfsx) + " "
                + text(one, R.id.tv_sfzg) + " " + text(one, R.id.tv_tbry));
        // xcImg lists two comma-separated paths and zgImg lists one, so the two grids hold 2
        // images and 1 image.
        assertEquals(2, ((GridView) one.findViewById(R.id.gv)).getAdapter().getCount());
        assertEquals(1, ((GridView) one.findViewById(R.id.gvzg)).getAdapter().getCount());
    }

    private static YhkXcDetailAct openFirstOrder() throws Exception {
        // Opens the order list as whoever is logged in and taps its single row, then builds the
        // detail from the intent that was started. It waits for tv_xcwt to have text because the
        // detail fills in after setup.
        YhxcAct orders = Robolectric.buildActivity(YhxcAct.class).setup().get();
        ListView list = orders.findViewById(R.id.list);
        waitUntil(() -> list.getChildCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        YhkXcDetailAct detail = Robolectric.buildActivity(YhkXcDetailAct.class, waitForStarted(orders)).setup().get();
        waitUntil(() -> !text(detail, R.id.tv_xcwt).isEmpty());
        return detail;
    }

    @Test
    public void scanATreeAndRecordAProblemWithAnOrderToRectify() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("yhk");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // The sub-item grid may not exist or be filled right after setup, so the wait checks for
        // the view and for at least three children before index 2 is tapped.
        waitUntil(() -> main.findViewById(R.id.gv_sub_item) != null && ((GridView) main.findViewById(R.id.gv_sub_item)).getChildCount() > 2);
        GridView grid = main.findViewById(R.id.gv_sub_item);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // The tap starts the scanner for a result, and its intent is taken from Robolectric's
        // for-result queue.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // Robolectric also queues a for-result start among the plain started activities. Draining
        // it here means waitForStarted below returns the problem form rather than the scanner.
        shadowOf(main).getNextStartedActivity();
        // The scanned link names the tree code in its SERIALNUM parameter, which the main screen
        // passes on to the problem form.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK,
                new Intent().putExtra(CaptureActivity.KEY_DATA, "http://gs.ntpark.example/tree?SERIALNUM=GS0001"));
        YhkAddXcAct add = Robolectric.buildActivity(YhkAddXcAct.class, waitForStarted(main)).setup().get();
        // The form loads the tree by its code, so the test waits for the seeded name and address
        // before typing.
        waitUntil(() -> text(add, R.id.tv_gsmc).equals("银杏") && text(add, R.id.tv_dqdw).equals("北濠桥东侧"));
        ((EditText) add.findViewById(R.id.et_xcnr)).setText("树干基部有白蚁蛀道");
        // This click turns on the rectification order, which is why the request text and date
        // follow and the stored sfzg is 1.
        add.findViewById(R.id.tv_sfzg).performClick();
        ((EditText) add.findViewById(R.id.et_zgyq)).setText("请三日内灭蚁");
        pickDate(add, R.id.tv_zgdate);
        uploadPhoto(add, R.id.gv);
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> order = StandInServer.rows("xczg").get(0);
        // The values trace back to the seed and the steps above: tree code GS0001, the typed
        // problem, sfzg 1, the typed request, the picked close date and the logged-in user.
        assertEquals("GS0001 树干基部有白蚁蛀道 1 请三日内灭蚁 2026-12-20 yhk", order.get("treeCode") + " " + order.get("problem") + " "
                + order.get("sfzg") + " " + order.get("zgyq") + " " + order.get("closeTime") + " " + order.get("findUser"));
        assertEquals(StandInServer.files().keySet().iterator().next(), order.get("xcImage"));

        YhkXcDetailAct mine = openFirstOrder();
        assertEquals("NO.GS0001 银杏 北濠桥东侧", text(mine, R.id.tv_gsbh) + " " + text(mine, R.id.tv_dqdw));
        assertEquals("yhk 角色yhk-common", text(mine, R.id.tv_tbr));
        // For the user who found the problem, the order is read-only: the status reads 未整改, the
        // submit row is hidden and tv_zgnr is disabled.
        assertEquals("未整改", text(mine, R.id.tv_zgzt));
        assertEquals(View.GONE, mine.findViewById(R.id.rl_submit).getVisibility());
        assertFalse(mine.findViewById(R.id.tv_zgnr).isEnabled());
        // After switching to mmgs, the same order shows the rectification request and the submit
        // row.
        login("mmgs");
        YhkXcDetailAct company = openFirstOrder();
        assertEquals("请三日内灭蚁", text(company, R.id.tv_zgwt));
        assertEquals(View.VISIBLE, company.findViewById(R.id.rl_submit).getVisibility());
    }

    @Test
    public void aProblemWithoutAnOrderNeedsNoRectification() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("yhk");
        // The tree code is passed directly as the "data" extra, so this test skips the scan.
        YhkAddXcAct add = Robolectric.buildActivity(YhkAddXcAct.class, new Intent().putExtra("data", "GS0001")).setup().get();
        waitUntil(() -> text(add, R.id.tv_gsmc).equals("银杏"));
        ((EditText) add.findViewById(R.id.et_xcnr)).setText("枝叶茂盛，长势正常");
        uploadPhoto(add, R.id.gv);
        // This first click turns the order on without a request text or date, so the submit is
        // refused with hint_data_ys.
        add.findViewById(R.id.tv_sfzg).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        toast(R.string.hint_data_ys);
        // A second click turns the order off again, hiding the request row, and the submit then
        // goes through.
        add.findViewById(R.id.tv_sfzg).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.rl_zgyq).getVisibility());
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> order = StandInServer.rows("xczg").get(0);
        // Without an order, the stored row carries neither zgyq nor closeTime.
        assertFalse(order.containsKey("zgyq") || order.containsKey("closeTime"));

        YhkXcDetailAct detail = openFirstOrder();
        // The detail then shows 不需要整改 and hides both rectification sections.
        assertEquals("不需要整改", text(detail, R.id.tv_zgzt));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_zg).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_zgxx).getVisibility());
    }
}
