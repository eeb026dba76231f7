/*
 * Runs event reporting, browsing, signing and disposal under Robolectric against StandInServer.
 * Each test seeds the event collection through serve(), which also logs in as yhdw. event() builds
 * one seeded row, and detail() opens an event by id and waits for it to load. stored() and czYs()
 * read the server's copy back to check what a screen sent. Photos come from answerCamera for the
 * camera and from the Gallery provider, registered under the MediaStore authority, for the picker.
 * settle() after tab switches and uploads gives replies already sent time to reach their callbacks
 * before the asserts.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvivia.ntpark.activity.EventDealAct;
import com.melvivia.ntpark.activity.EventDetailAct;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.activity.SjAddPatrolAct;
import com.melvivia.ntpark.activity.SjPatrolListAct;
import com.melvivia.ntpark.bean.EventVo;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.fragment.AjFragment;
import com.melvivia.ntpark.photoup.PhotoController;
import com.melvivia.ntpark.photoup.PhotoPickerActivity;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.view.ActionBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events (J29–J32, J54): report with camera and gallery photos, browse, sign the tasks, report disposal. */
@RunWith(RobolectricTestRunner.class)
public class EventTest extends CaseTestSupport {

    /** The device's MediaStore: one photo in the Camera bucket. */
    public static class Gallery extends ContentProvider {
        /**
         * Path of the JPEG the test wrote; it must be set before the provider is queried, since it
         * is returned as _data.
         */
        static String photo;

        /**
         * Ignores the uri, projection, selection and order, so every query gets the same single
         * row. The picker therefore sees one bucket, Camera with id 77, holding one photo.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_id", "bucket_display_name", "date_added"});
            c.addRow(new Object[]{1, photo, "77", "Camera", 1715000000});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Nothing is ever written: inserts yield null, and deletes and updates report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Builds one event row as JSON. A cz below zero leaves out the czYs disposal object; otherwise
     * czYs gets id 20+id and the same czStatus. For example, event(2, 2, 0, "") gives yhQsStatus 2
     * and czYs {id 22, czStatus 0}. more is spliced in verbatim before the closing brace, so it
     * must start with a comma.
     */
    private static String event(int id, int yhQs, int cz, String more) {
        return "{\"id\":" + id + ",\"tenderId\":1,\"filingNo\":\"SJ00" + id + "\",\"createBy\":\"yhdw\",\"createTime\":\"2024-05-0" + id
                + " 09:00:00\",\"illegalAddress\":\"濠河北岸" + id + "号\",\"illegalFact\":\"碾压绿地" + id + "\",\"yhQsStatus\":" + yhQs
                + ",\"czStatus\":" + cz + (cz < 0 ? "" : ",\"czYs\":{\"id\":" + (20 + id) + ",\"czStatus\":" + cz + "}") + more + "}";
    }

    /**
     * rows is a comma-joined list of event() results; an empty string seeds no events.
     */
    private static void serve(String rows) throws Exception {
        startServer(seed("{\"event\":[" + rows + "]}"));
        login("yhdw");
    }

    /**
     * Index id-1 relies on the server keeping rows in seed or insertion order, with ids starting
     * at 1.
     */
    private static Map<String, Object> stored(int id) {
        return StandInServer.rows("event").get(id - 1);
    }

    /**
     * Reads one field of the stored disposal object. It throws a NullPointerException when the row
     * has no czYs.
     */
    @SuppressWarnings("unchecked")
    private static Object czYs(int id, String field) {
        return ((Map<String, Object>) stored(id).get("czYs")).get(field);
    }

    /**
     * Only the id is sent; the number field stays empty until the rest has loaded from the server.
     */
    private static EventDetailAct detail(int id) throws Exception {
        EventVo vo = new EventVo();
        vo.setId(id);
        EventDetailAct a = Robolectric.buildActivity(EventDetailAct.class, new Intent().putExtra("data", vo)).setup().get();
        waitUntil(() -> !text(a, R.id.tv_bh).isEmpty());
        return a;
    }

    /**
     * The tab buttons are children of nb_button's first child. Index 1 shows the disposal report
     * and index 2 the city and police handling.
     */
    private static void tab(Activity a, int index) throws Exception {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.nb_button)).getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Returns null until an AjFragment with a created view is attached, which is why the caller's
     * wait checks it again on each pass.
     */
    private static GridView ajGrid(MainAct main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AjFragment && f.getView() != null) return f.getView().findViewById(R.id.gv_sub_item);
        }
        return null;
    }

    @Test
    public void ajGridOpensTheCaseAndEventScreens() throws Exception {
        serve("");
        AppStatusManager.getInstance().setAppStatus(1);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> ajGrid(main) != null && ajGrid(main).getAdapter() != null && ajGrid(main).getAdapter().getCount() == 4);
        GridView grid = ajGrid(main);
        // Each row pairs a cell's label with the activity its click starts, in grid order. Each
        // started intent is popped before the next click.
        String[][] entries = {{"案件处置", "CaseListAct"}, {"事件上报", "SjAddPatrolAct"}, {"巡查记录", "SjPatrolListAct"}, {"勘察任务", "SjkcAct"}};
        for (int i = 0; i < entries.length; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertEquals(entries[i][0], ((TextView) cell.findViewById(R.id.tv_text)).getText().toString());
            assertTrue(((ImageView) cell.findViewById(R.id.iv_icon)).getDrawable() != null && cell.getBackground() != null);
            grid.performItemClick(cell, i, i);
            assertEquals("com.melvivia.ntpark.activity." + entries[i][1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Reports an event with one camera photo, one gallery photo and city handling, then checks
     * every stored field.
     */
    @Test
    public void reportEventWithCameraAndGalleryPhotosAndCityHandling() throws Exception {
        serve("");
        // A blue JPEG under DCIM/Camera is the single photo the Gallery provider reports.
        Gallery.photo = jpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/g1.jpg"), Color.BLUE).getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        allowLocation();
        SjAddPatrolAct add = Robolectric.buildActivity(SjAddPatrolAct.class).setup().get();
        assertFalse(shown(add, R.id.lay_warn));
        // The fix arrives after the screen starts; its latitude 32.02 is later found in the stored
        // row.
        moveTo(32.02, 120.87);
        fill(add, R.id.tv_wzdd, "濠河北岸段绿地");

        // Clears Robolectric's record of shown dialogs, so the dialog found next is the one this
        // click opens.
        ShadowDialog.reset();
        add.findViewById(R.id.btn_cg).performClick();
        Dialog dlg = waitForDialog();
        assertEquals("城管处理情况", ((TextView) dlg.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dlg.findViewById(R.id.tv_xm)).setText("张队长");
        ((EditText) dlg.findViewById(R.id.tv_lxdh)).setText("13800000003");
        ((EditText) dlg.findViewById(R.id.tv_cznr)).setText("已责令恢复");
        dlg.findViewById(R.id.tv_confirm).performClick();
        // Confirming the filled dialog relabels the city button as filled.
        assertEquals("城管处理(已填)", text(add, R.id.btn_cg));

        GridView gv = add.findViewById(R.id.gv);
        pickPhotoSource(gv, "照相机");
        answerCamera(add, Color.GREEN);
        // The camera photo is uploaded right away, leaving one file on the server before the
        // gallery step.
        waitUntil(() -> StandInServer.files().size() == 1);
        settle();

        pickPhotoSource(gv, "图库");
        Intent pick = waitForStarted(add);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        ListView buckets = picker.findViewById(R.id.lv);
        waitUntil(() -> buckets.getAdapter().getCount() == 1);
        View bucket = buckets.getAdapter().getView(0, null, buckets);
        assertEquals("Camera(1)", ((TextView) bucket.findViewById(R.id.name_and_count)).getText().toString());
        buckets.performItemClick(bucket, 0, 0);
        GridView photos = picker.findViewById(R.id.grid);
        waitUntil(() -> photos.getAdapter() != null && photos.getAdapter().getCount() == 1);
        photos.getAdapter().getView(0, null, photos).performClick();
        ActionBarView bar = picker.findViewById(R.id.actionbar);
        // The camera photo is already in the grid, so one gallery pick makes the title read 2 of
        // 3.
        assertEquals("选择图片(2/3)", bar.tv_left.getText().toString());
        bar.tv_right.performClick();
        assertTrue(picker.isFinishing());
        // The picker answers with IMAGE_RESULT_CODE rather than RESULT_OK, and that code and its
        // data are passed back to the report screen as they are.
        assertEquals(PhotoPickerActivity.IMAGE_RESULT_CODE, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitUntil(() -> StandInServer.files().size() == 2);
        settle();
        // Three cells: the two photos plus the add tile, which pickPhotoSource taps as the last
        // cell.
        assertEquals(3, gv.getAdapter().getCount());

        fill(add, R.id.tv_wzss, "施工车辆碾压绿地");
        fill(add, R.id.tv_dwmc, "某施工队");
        fill(add, R.id.tv_dz, "濠东路1号");
        fill(add, R.id.tv_lxfs, "13800000001");
        ((RadioButton) add.findViewById(R.id.rb_jt)).setChecked(true);
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        Map<String, Object> row = stored(1);
        assertEquals("濠河北岸段绿地", row.get("illegalAddress"));
        assertEquals("施工车辆碾压绿地", row.get("illegalFact"));
        assertEquals("某施工队", row.get("illegalTarget"));
        assertEquals("濠东路1号", row.get("address"));
        assertEquals("13800000001", row.get("contactPhone"));
        assertEquals(1, ((Number) row.get("type")).intValue());
        assertEquals(1, ((Number) row.get("tenderId")).intValue());
        assertEquals(32.02, ((Number) row.get("latitude")).doubleValue(), 1e-6);
        assertEquals("张队长", row.get("cgName"));
        assertEquals("已责令恢复", row.get("cgHandle"));
        // The police dialog was never filled, so gaName stays null. xcImg joins the two uploaded
        // paths with a comma.
        assertNull(row.get("gaName"));
        String[] imgs = ((String) row.get("xcImg")).split(",");
        assertEquals(2, imgs.length);
        assertTrue(StandInServer.files().keySet().containsAll(java.util.Arrays.asList(imgs)));
    }

    /**
     * Each press stops at the first problem: first the address error, then the fact error, then,
     * with the tender bean cleared, the no-tender toast.
     */
    @Test
    public void missingFieldsAreRefused() throws Exception {
        serve("");
        SjAddPatrolAct add = Robolectric.buildActivity(SjAddPatrolAct.class).setup().get();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("定位后自动填写，可修改", ((EditText) add.findViewById(R.id.tv_wzdd)).getError().toString());
        fill(add, R.id.tv_wzdd, "濠河北岸");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请描述违规事实", ((EditText) add.findViewById(R.id.tv_wzss)).getError().toString());
        fill(add, R.id.tv_wzss, "碾压绿地");
        TokenUtil.userTenderBean = null;
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("暂无标段信息", ShadowToast.getTextOfLatestToast());

        // With only a name filled, the police dialog refuses to confirm, stays open, and its
        // button keeps the plain label.
        ShadowDialog.reset();
        add.findViewById(R.id.btn_ga).performClick();
        Dialog dlg = waitForDialog();
        ((EditText) dlg.findViewById(R.id.tv_xm)).setText("王警官");
        dlg.findViewById(R.id.tv_confirm).performClick();
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());
        assertEquals("公安处理", text(add, R.id.btn_ga));
        // After replies have had time to arrive, no event has been stored.
        settle();
        assertTrue(StandInServer.rows("event").isEmpty());
    }

    /**
     * Pages through eleven events and opens the first, checking its status line and both extra
     * tabs.
     */
    @Test
    public void browseEventsByPagesAndTheirTabs() throws Exception {
        // Event 1 is fully signed and disposed, with yhQs 2 and cz 2. The replace adds czsm and
        // czImg inside its czYs object, since the text "czStatus":2} occurs only there. Events 2
        // to 11 have no czYs.
        StringBuilder rows = new StringBuilder(event(1, 2, 2, ",\"illegalTarget\":\"某商户\",\"xcImg\":\"/a.jpg\",\"cgName\":\"张队长\","
                + "\"cgHandle\":\"已责令恢复\",\"gaHandle\":\"已立案\"").replace("\"czStatus\":2}", "\"czStatus\":2,\"czsm\":\"已恢复绿地\",\"czImg\":\"/c.jpg\"}"));
        for (int i = 2; i <= 11; i++) rows.append(",").append(event(i, 0, -1, ""));
        serve(rows.toString());
        SjPatrolListAct list = Robolectric.buildActivity(SjPatrolListAct.class).setup().get();
        ListView lv = list.findViewById(R.id.list);
        // With 11 events, the first page holds 10 and a pull-up loads the 11th.
        waitUntil(() -> lv.getAdapter().getCount() == 10);
        pullUp(lv);
        waitUntil(() -> lv.getAdapter().getCount() == 11);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("勘查单-已签收 处置单-已处置", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        lv.performItemClick(first, 0, 0);
        Intent open = waitForStarted(list);
        assertEquals(EventDetailAct.class.getName(), open.getComponent().getClassName());

        EventDetailAct d = Robolectric.buildActivity(EventDetailAct.class, open).setup().get();
        waitUntil(() -> "SJ001".equals(text(d, R.id.tv_bh)));
        assertEquals("碾压绿地1", text(d, R.id.tv_wzss));
        assertEquals("某商户", text(d, R.id.tv_dwmc));
        // Event 1 has illegalAddress but no address field, so 暂无 is shown.
        assertEquals("暂无", text(d, R.id.tv_dz));
        assertEquals(1, ((GridView) d.findViewById(R.id.gv)).getAdapter().getCount());
        // With both stages complete, none of the sign or submit buttons is visible.
        assertFalse(shown(d, R.id.btn_kcqs) || shown(d, R.id.btn_czqs) || shown(d, R.id.btn_submit));
        tab(d, 2);
        assertEquals("张队长", text(d, R.id.tv_cgxm));
        assertEquals("已责令恢复", text(d, R.id.tv_cznr));
        assertEquals("已立案", text(d, R.id.tv_gacznr));
        tab(d, 1);
        assertEquals("已恢复绿地", text(d, R.id.tv_sbnr));
        assertEquals(1, ((GridView) d.findViewById(R.id.czgv)).getAdapter().getCount());
    }

    @Test
    public void signSurveyTaskAndDisposalTask() throws Exception {
        // Event 1 awaits the survey signature (yhQs 1, no disposal). Event 2 is surveyed, and its
        // disposal awaits signing (czStatus 0).
        serve(event(1, 1, -1, ",\"xcImg\":\"/a.jpg\"") + "," + event(2, 2, 0, ""));
        EventDetailAct survey = detail(1);
        assertTrue(shown(survey, R.id.btn_kcqs));
        survey.findViewById(R.id.btn_kcqs).performClick();
        waitUntil(() -> !shown(survey, R.id.btn_kcqs));
        // Signing moves yhQsStatus from 1 to 2 on the server.
        assertEquals(2, ((Number) stored(1).get("yhQsStatus")).intValue());
        // the detail is read again after signing; its photo is viewed once
        GridView gv = survey.findViewById(R.id.gv);
        gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
        // The viewer receives a PhotoController holding exactly the one xcImg photo, even though
        // the detail was read twice.
        assertEquals(1, ((PhotoController) waitForStarted(survey).getSerializableExtra("photos")).getCurrentSize());

        EventDetailAct disposal = detail(2);
        assertTrue(shown(disposal, R.id.btn_czqs));
        assertFalse(shown(disposal, R.id.btn_submit));
        disposal.findViewById(R.id.btn_czqs).performClick();
        waitUntil(() -> shown(disposal, R.id.btn_submit));
        assertFalse(shown(disposal, R.id.btn_czqs));
        // Disposal signing moves czStatus from 0 to 1 and reveals the disposal report button.
        assertEquals(1, ((Number) czYs(2, "czStatus")).intValue());
        assertEquals("勘查单-已签收 处置单-已签收", text(disposal, R.id.tv_status));
    }

    @Test
    public void reportDisposalWithPhoto() throws Exception {
        // czStatus 1 means the disposal is signed and its report is still open.
        serve(event(1, 2, 1, ""));
        EventDetailAct d = detail(1);
        d.findViewById(R.id.btn_submit).performClick();
        Intent open = waitForStarted(d);
        EventDealAct deal = Robolectric.buildActivity(EventDealAct.class, open).setup().get();
        // The disposal screen shows the event's illegal address, taken from event(1).
        assertEquals("濠河北岸1号", text(deal, R.id.tv_wzdd));
        pickPhotoSource(deal.findViewById(R.id.gv), "照相机");
        answerCamera(deal, Color.YELLOW);
        waitUntil(() -> StandInServer.files().size() == 1);
        settle();
        fill(deal, R.id.tv_wzss, "已清理并补植");
        deal.findViewById(R.id.btn_submit).performClick();
        waitUntil(deal::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(deal).getResultCode());
        assertEquals("已清理并补植", czYs(1, "czsm"));
        // czImg is the one file uploaded in this test.
        assertEquals(StandInServer.files().keySet().iterator().next(), czYs(1, "czImg"));

        // Handing RESULT_OK back makes the detail reload. The status then reads 已处置 and the submit
        // button is hidden.
        shadowOf(d).receiveResult(open, Activity.RESULT_OK, null);
        waitUntil(() -> "勘查单-已签收 处置单-已处置".equals(text(d, R.id.tv_status)));
        assertFalse(shown(d, R.id.btn_submit));
        tab(d, 1);
        assertEquals("已清理并补植", text(d, R.id.tv_sbnr));
    }

    /** The disposal's photos keep what is sent; a camera answer to a screen the system recreated is skipped. */
    @Test
    public void disposalPhotosKeepWhatIsSent() throws Exception {
        serve(event(1, 2, 1, ""));
        EventDetailAct d = detail(1);
        d.findViewById(R.id.btn_submit).performClick();
        EventDealAct deal = cameraAnswerAfterRecreation(Robolectric.buildActivity(EventDealAct.class, waitForStarted(d)).setup(), R.id.gv);
        // One cell, the add tile alone, shows the skipped camera answer added nothing.
        assertEquals(1, ((GridView) deal.findViewById(R.id.gv)).getAdapter().getCount());
        deleteDuringUpload(deal, R.id.gv, "listPics");
        StandInServer.stop();
        failedUploadLeavesTheGrid(deal, R.id.gv);
    }
}
