/*
 * Runs the rare-tree user's screens (login mmgs) under Robolectric against StandInServer, seeded
 * with TREE and, for problem orders, ORDERS. Adding a record goes through submit(): wait for the
 * tree name looked up by code, take a GPS fix, upload a photo, then submit and read back the
 * single stored row. browse() and openOrder() both page an 11-row list from 10 to 11 with a
 * pull-up before opening an item. The photo-keeping test stops the server between its two helpers,
 * so the later one gets no reply.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.melvivia.ntpark.activity.AddPatrolAct;
import com.melvivia.ntpark.activity.AddThreeStrongAct;
import com.melvivia.ntpark.activity.AddTreeConse;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.activity.PatrolDetailAct;
import com.melvivia.ntpark.activity.PatrolRecordAct;
import com.melvivia.ntpark.activity.ThreeConseDetailAct;
import com.melvivia.ntpark.activity.ThreeConseRecordAct;
import com.melvivia.ntpark.activity.ThreeStrongDetailAct;
import com.melvivia.ntpark.activity.ThreeStrongRecordAct;
import com.melvivia.ntpark.activity.YhkXcDetailAct;
import com.melvivia.ntpark.activity.YhxcAct;
import com.melvivia.ntpark.photoup.PhotoController;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.zxlib.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: a rare_tree user scans trees, adds conservation/patrol/rejuvenation records, browses them, rectifies problems. */
@RunWith(RobolectricTestRunner.class)
public class HeritageTreeTest extends FieldTestSupport {
    /**
     * A JSON fragment rather than an object: callers wrap it in braces, alone or beside another
     * collection. It seeds one tree, GS0001, and an empty notice list.
     */
    private static final String TREE = "\"notice\":[],\"tree\":[{\"id\":1,\"code\":\"GS0001\",\"treeName\":\"银杏\","
            + "\"familyType\":\"银杏科\",\"gradeType\":\"一级\",\"remark\":\"树龄约520年\"}]";
    /**
     * The tree name as the screens show it: TREE's familyType, treeName and gradeType joined by
     * hyphens.
     */
    private static final String NAME = "银杏科-银杏-一级";

    /**
     * Passes the tree code as a plain string extra under "data".
     */
    private static <T extends Activity> T open(Class<T> type, String code) {
        return Robolectric.buildActivity(type, new Intent().putExtra("data", code)).setup().get();
    }

    /** Locates, takes a photo, writes the text and submits; returns the one row the server stored. */
    private static Map<String, Object> submit(Activity add, String collection, String text) throws Exception {
        // The name appearing shows the code has been looked up on the server before the fix and
        // photo are added.
        waitUntil(() -> text(add, R.id.tv_gsmc).equals(NAME));
        locate(add);
        uploadPhoto(add, R.id.gv);
        ((EditText) add.findViewById(R.id.tv_yhnr)).setText(text);
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        // Exactly one row must exist, so a double submit would fail here.
        assertEquals(1, StandInServer.rows(collection).size());
        Map<String, Object> row = StandInServer.rows(collection).get(0);
        assertEquals("GS0001", row.get("treeCode"));
        assertEquals(NAME, row.get("treeName"));
        assertEquals(PLACE, row.get("address"));
        // photoPath is the key of the single uploaded file.
        assertEquals(StandInServer.files().keySet().iterator().next(), row.get("photoPath"));
        return row;
    }

    @Test
    public void scanATreeAndAddAConservationRecord() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("mmgs");
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        // Waits for laid-out children, since the click below takes its view from getChildAt.
        waitUntil(() -> main.findViewById(R.id.gv_sub_item) != null && ((GridView) main.findViewById(R.id.gv_sub_item)).getChildCount() > 0);
        GridView grid = main.findViewById(R.id.gv_sub_item);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The scanned text is a tag URL whose SERIALNUM is the tree code, and it opens the
        // conservation screen for GS0001.
        scan(main, "http://gs.ntpark.example/tree?SERIALNUM=GS0001");
        Intent started = waitForStarted(main);
        assertEquals(AddTreeConse.class.getName(), started.getComponent().getClassName());
        AddTreeConse add = Robolectric.buildActivity(AddTreeConse.class, started).setup().get();
        assertEquals("NO.GS0001", text(add, R.id.tv_bh));
        // tv_gsjj fills from the tree's remark once the lookup returns.
        waitUntil(() -> text(add, R.id.tv_gsjj).equals("树龄约520年"));
        assertEquals("修剪枯枝，树干涂白", submit(add, "conserve", "修剪枯枝，树干涂白").get("conservation"));
    }

    @Test
    public void addAPatrolRecord() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("mmgs");
        assertEquals("树冠完整，无病虫害", submit(open(AddPatrolAct.class, "GS0001"), "patrol", "树冠完整，无病虫害").get("remark"));
    }

    @Test
    public void addARejuvenationRecord() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("mmgs");
        assertEquals("根系施肥，土壤改良", submit(open(AddThreeStrongAct.class, "GS0001"), "reju", "根系施肥，土壤改良").get("remark"));
    }

    @Test
    public void submitWantsTheTreeAPlaceTheTextAndAPhoto() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("mmgs");
        AddPatrolAct add = open(AddPatrolAct.class, "GS0001");
        waitUntil(() -> text(add, R.id.tv_gsmc).equals(NAME));
        ((EditText) add.findViewById(R.id.tv_yhnr)).setText("树冠完整");
        // Without a fix, submitting gives the hint_data_ys toast. With a fix but no photo, it
        // gives hint_sczp, and no patrol row is stored.
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.hint_data_ys), ShadowToast.getTextOfLatestToast());
        locate(add);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals(add.getString(R.string.hint_sczp), ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertTrue(StandInServer.rows("patrol").isEmpty());
    }

    @Test
    public void aCodeTheServerDoesNotKnowOrAForeignTagIsRefused() throws Exception {
        startServer(seed("{" + TREE + "}"));
        login("mmgs");
        open(AddTreeConse.class, "GS9999");
        // A code absent from TREE gets the 数据不存在 toast.
        waitUntil(() -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.gv_sub_item) != null && ((GridView) main.findViewById(R.id.gv_sub_item)).getChildCount() > 0);
        GridView grid = main.findViewById(R.id.gv_sub_item);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // The scanner was started for a result, and the same intent is also the next plain started
        // activity. Popping it here leaves that queue empty for the null check at the end.
        Intent scanner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(scanner, shadowOf(main).getNextStartedActivity());
        // A bare code is handed back rather than a tag URL; the screen shows right_str and opens
        // nothing.
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(CaptureActivity.KEY_DATA, "GS0001"));
        assertEquals(main.getString(R.string.right_str), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** 11 records of a kind: the list shows 10, a pull-up brings the 11th; the first opens with its tree and photos. */
    private void browse(Class<? extends Activity> list, String collection, String textField,
                        Class<? extends Activity> detail, int title) throws Exception {
        // Eleven rows of one tree. Each has two photo paths and the text 记录i in the field named
        // textField. i % 9 keeps the day in the path to one digit.
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"treeCode\":\"GS0001\",\"treeName\":\"银杏\",")
                    .append("\"address\":\"").append(PLACE).append("\",\"").append(textField).append("\":\"记录").append(i)
                    .append("\",\"photoPath\":\"/2024/05/0").append(i % 9).append("/a.jpg,/2024/05/0").append(i % 9)
                    .append("/b.jpg\",\"createBy\":\"mmgs\",\"createTime\":\"2024-05-0").append(i % 9).append(" 09:00:00\"}");
        }
        startServer(seed("{" + TREE + ",\"" + collection + "\":[" + rows + "]}"));
        login("mmgs");
        Activity records = Robolectric.buildActivity(list).setup().get();
        // Each list screen shows its own title string.
        assertEquals(records.getString(title), text(records, R.id.tv_title));
        ListView view = records.findViewById(R.id.list);
        waitUntil(() -> view.getAdapter().getCount() == 10);
        pullUp(view);
        waitUntil(() -> view.getAdapter().getCount() == 11);
        // Scrolls back to the top and waits for a child, so the click lands on row 0, which holds
        // 记录1.
        view.setSelection(0);
        waitUntil(() -> view.getChildAt(0) != null);
        view.performItemClick(view.getChildAt(0), 0, 0);
        Intent started = waitForStarted(records);
        assertEquals(detail.getName(), started.getComponent().getClassName());
        Activity one = Robolectric.buildActivity(detail, started).setup().get();
        assertEquals("NO.GS0001", text(one, R.id.tv_gsbh));
        assertEquals("记录1", text(one, R.id.tv_yhnr));
        assertEquals("mmgs", text(one, R.id.tv_tbr));
        // The name and both photos arrive after the detail's own lookup, so the test waits for
        // them.
        waitUntil(() -> text(one, R.id.tv_gsmc).equals(NAME) && ((GridView) one.findViewById(R.id.gv)).getAdapter().getCount() == 2);
    }

    @Test
    public void browseConservationRecords() throws Exception {
        browse(ThreeConseRecordAct.class, "conserve", "conservation", ThreeConseDetailAct.class, R.string.str_yhjl);
    }

    @Test
    public void browsePatrolRecords() throws Exception {
        browse(PatrolRecordAct.class, "patrol", "remark", PatrolDetailAct.class, R.string.str_xcjl);
    }

    @Test
    public void browseRejuvenationRecords() throws Exception {
        browse(ThreeStrongRecordAct.class, "reju", "remark", ThreeStrongDetailAct.class, R.string.str_fzjl);
    }

    /** Order 1 awaits rectification, order 2 was rectified, 3..11 needed none. */
    static final String ORDERS;
    static {
        // Order 1 has sfzg 1, a requirement and a deadline. Order 2 has sfzg 2 with its
        // rectification text, two photos, user, role and time.
        StringBuilder rows = new StringBuilder("{\"id\":1,\"treeCode\":\"GS0001\",\"treeName\":\"银杏\",\"address\":\"" + PLACE
                + "\",\"problem\":\"树池内堆放杂物\",\"findUser\":\"yhk\",\"findUserRole\":\"养护库\",\"findTime\":\"2024-05-02 15:00:00\","
                + "\"xcImage\":\"/2024/05/02/x.jpg\",\"sfzg\":1,\"zgyq\":\"清理树池\",\"closeTime\":\"2024-05-05\"},"
                + "{\"id\":2,\"treeCode\":\"GS0001\",\"treeName\":\"银杏\",\"problem\":\"支撑架松动\",\"findUser\":\"yhk\",\"sfzg\":2,"
                + "\"zgyq\":\"加固\",\"zgms\":\"已更换支撑架\",\"zgImage\":\"/2024/05/03/y.jpg,/2024/05/03/z.jpg\",\"zgUser\":\"mmgs\","
                + "\"zgUserRole\":\"苗木公司\",\"zgTime\":\"2024-05-03 10:30:00\"}");
        // Orders 3 to 11 need no rectification (sfzg 0); they only push the list past one page.
        for (int i = 3; i <= 11; i++) rows.append(",{\"id\":").append(i).append(",\"treeCode\":\"GS0001\",\"problem\":\"正常\",\"sfzg\":0}");
        ORDERS = "\"xczg\":[" + rows + "]";
    }

    /**
     * Pages the order list to 11 rows, returns to the top and opens the order at position.
     * position must be a child laid out from the top, and the method returns once the detail shows
     * its problem text.
     */
    static YhkXcDetailAct openOrder(int position) throws Exception {
        Activity orders = Robolectric.buildActivity(YhxcAct.class).setup().get();
        ListView view = orders.findViewById(R.id.list);
        waitUntil(() -> view.getAdapter().getCount() == 10);
        pullUp(view);
        waitUntil(() -> view.getAdapter().getCount() == 11);
        view.setSelection(0);
        waitUntil(() -> view.getChildAt(position) != null);
        view.performItemClick(view.getChildAt(position), position, position);
        YhkXcDetailAct detail = Robolectric.buildActivity(YhkXcDetailAct.class, waitForStarted(orders)).setup().get();
        waitUntil(() -> !text(detail, R.id.tv_xcwt).isEmpty());
        return detail;
    }

    @Test
    public void rectifyAProblemOrder() throws Exception {
        startServer(seed("{" + ORDERS + "}"));
        login("mmgs");
        YhkXcDetailAct detail = openOrder(0);
        assertEquals("树池内堆放杂物", text(detail, R.id.tv_xcwt));
        assertEquals("未整改", text(detail, R.id.tv_zgzt));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_submit).getVisibility());
        // Rectification photos go into gvZg; the order's own photo is in gv.
        uploadPhoto(detail, R.id.gvZg);
        ((EditText) detail.findViewById(R.id.tv_zgnr)).setText("杂物已清理");
        detail.findViewById(R.id.nbSubmit).performClick();
        waitUntil(detail::isFinishing);
        Map<String, Object> order = StandInServer.rows("xczg").get(0);
        assertEquals("杂物已清理", order.get("zgms"));
        assertEquals(StandInServer.files().keySet().iterator().next(), order.get("zgImage"));
        // The stored role reads 角色rare_tree, and sfzg becomes 2, read back as a Long.
        assertEquals("mmgs 角色rare_tree", order.get("zgUser") + " " + order.get("zgUserRole"));
        assertEquals(2L, order.get("sfzg"));
        assertFalse(String.valueOf(order.get("zgTime")).isEmpty());
    }

    @Test
    public void anOrderWithoutAStatusAwaitsRectificationAndShowsItsNewPhoto() throws Exception {
        // Removes "sfzg":1, which only order 1 contains. With no status, the order still shows 未整改
        // in the list and the detail.
        startServer(seed("{" + ORDERS.replace("\"sfzg\":1,", "") + "}"));
        login("mmgs");
        ListView orders = Robolectric.buildActivity(YhxcAct.class).setup().get().findViewById(R.id.list);
        waitUntil(() -> orders.getAdapter().getCount() == 10);
        assertEquals("未整改", text(orders.getAdapter().getView(0, null, orders), R.id.tv_zgzt));
        YhkXcDetailAct detail = openOrder(0);
        assertEquals("未整改", text(detail, R.id.tv_zgzt));
        uploadPhoto(detail, R.id.gvZg);
        // Viewing the order's own photo leaves the rectification photos as they are.
        viewPhotoAndBack(detail, R.id.gv, 0);
        GridView zg = detail.findViewById(R.id.gvZg);
        // Tapping the first rectification cell opens the viewer with one photo, the uploaded
        // file's path.
        zg.performItemClick(zg.getAdapter().getView(0, null, zg), 0, 0);
        PhotoController shown = (PhotoController) waitForStarted(detail).getSerializableExtra("photos");
        assertEquals(1, shown.getCurrentSize());
        assertEquals(detail.getListPics().get(0).getFilePath(), shown.getSelectedPhotoList().get(0));
    }

    @Test
    public void aRectifiedOrderIsReadOnly() throws Exception {
        startServer(seed("{" + ORDERS + "}"));
        login("mmgs");
        YhkXcDetailAct detail = openOrder(1);
        assertEquals("已整改", text(detail, R.id.tv_zgzt));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_submit).getVisibility());
        assertFalse(detail.findViewById(R.id.tv_zgnr).isEnabled());
        waitUntil(() -> text(detail, R.id.tv_zgnr).equals("已更换支撑架"));
        // The rectifier line joins zgUser, zgUserRole and zgTime with spaces.
        assertEquals("mmgs 苗木公司 2024-05-03 10:30:00", text(detail, R.id.tv_zgr));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gvZg)).getAdapter().getCount());
    }

    @Test
    public void rectificationPhotosKeepWhatIsSent() throws Exception {
        startServer(seed("{" + ORDERS + "}"));
        login("mmgs");
        YhkXcDetailAct detail = openOrder(0);
        // Order 0 awaits rectification, so its photo grid is editable. The server is stopped
        // between the helpers, so the second one gets no reply.
        deleteDuringUpload(detail, R.id.gvZg, "listPics");
        StandInServer.stop();
        failedUploadLeavesTheGrid(detail, R.id.gvZg);
    }
}
