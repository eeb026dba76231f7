package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvivia.ntpark.activity.AddMmAct;
import com.melvivia.ntpark.activity.AddSsAct;
import com.melvivia.ntpark.activity.AddldAct;
import com.melvivia.ntpark.activity.KcdListAct;
import com.melvivia.ntpark.activity.KctbAct;
import com.melvivia.ntpark.activity.XckcAct;
import com.melvivia.ntpark.bean.KcdwBean;
import com.melvivia.ntpark.bean.YfKcVo;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.CacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: a contractor adds a survey point with a photo and its green-land, seedling and facility rows. */
@RunWith(RobolectricTestRunner.class)
public class KctbTest extends SurveyTestBase {

    /**
     * One unit row in single-quoted JSON that is run through q before parsing. Its id of 11 is the
     * only "11" in the string, so the second test can turn it into unit 12 with a plain replace.
     */
    private static final String UNIT = "{'id':11,'jbdId':1,'positionName':'西侧','kcNum':0,'kctb':0}";

    /**
     * The unit summary at the end is read from a second XckcAct built from the same intent, so it
     * reflects what the server holds after the submit.
     */
    @Test
    public void addASurveyPointWithPhotoAndRows() throws Exception {
        // The server starts with exactly this one unit under jbdry, so the survey list is expected
        // to settle at one row.
        startServer(seed(q("{'jbdry':[" + UNIT + "]}")));
        login("yhdw");
        // The job is handed to XckcAct as the "data" extra. Its id of 1 is the job the seeded unit
        // points to through jbdId.
        YfKcVo job = new Gson().fromJson(q("{'id':1,'status':0,'jbrq':'2024-05-06','kcrq':'2024-05-10','yflx':'0'}"), YfKcVo.class);
        XckcAct survey = Robolectric.buildActivity(XckcAct.class, new Intent().putExtra("data", job)).setup().get();
        ListView units = survey.findViewById(R.id.list);
        // The list fills asynchronously from the server, so the test waits rather than reading the
        // adapter at once.
        waitUntil(() -> units.getAdapter().getCount() == 1);
        clickRow(units, 0);
        KcdListAct points = open(survey, KcdListAct.class);
        points.findViewById(R.id.tv_right).performClick();
        KctbAct add = open(points, KctbAct.class);
        ((TextView) add.findViewById(R.id.tv_dwmc)).setText("西侧花坛");
        ((TextView) add.findViewById(R.id.et_kcsm)).setText("开挖宽度约1.5米");

        // Photo path: tap the first grid cell, choose the camera item in the sheet, and take the
        // camera intent the activity starts. The test then writes a black JPEG to the file the
        // activity asked the camera to fill and answers RESULT_OK. The file must exist before the
        // result arrives, or there is nothing to add.
        GridView photos = add.findViewById(R.id.gv);
        row(photos, 0).findViewById(R.id.imageview).performClick();
        pickSheetItem("照相机");
        Intent camera = waitForStarted(add);
        jpeg(add.getMPhotoFile(), Color.BLACK);
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> add.getListPics().size() == 1);

        // Each row screen is opened from its button on the add screen, gets one row through its
        // dialog, is submitted, and is returned to the add screen before the next button is used.
        add.findViewById(R.id.nbLd).performClick();
        AddldAct ld = open(add, AddldAct.class);
        ld.findViewById(R.id.tv_right).performClick();
        fillDialog(R.id.rb_ls, R.id.tvBack, R.id.etMs, "花坛", R.id.etZymj, "10", R.id.etLhmj, "8");
        ld.findViewById(R.id.nbSubmit).performClick();
        returnTo(add, ld);
        add.findViewById(R.id.nbmm).performClick();
        AddMmAct mm = open(add, AddMmAct.class);
        mm.findViewById(R.id.tv_right).performClick();
        // The dialog's hint is checked before filling, which confirms the seedling dialog uses the
        // 蓬径 field for the size entry.
        assertEquals("蓬径(cm)", ((TextView) waitForDialog().findViewById(R.id.etPj)).getHint().toString());
        fillDialog(R.id.rb_yj, R.id.tvBack, R.id.etMmpz, "红叶石楠", R.id.etPj, "3", R.id.etGd, "120", R.id.etDw, "株", R.id.etSlXj, "5");
        // The spec column joins the two size entries, so 3 and 120 become "蓬径:3 高度:120".
        assertEquals("蓬径:3 高度:120", ((TextView) row(mm.findViewById(R.id.list), 0).findViewById(R.id.tv_mmgg)).getText().toString());
        mm.findViewById(R.id.nbSubmit).performClick();
        returnTo(add, mm);
        add.findViewById(R.id.nbss).performClick();
        AddSsAct ss = open(add, AddSsAct.class);
        ss.findViewById(R.id.tv_right).performClick();
        fillDialog(R.id.rb_ls, R.id.tv_sure, R.id.etSsmc, "路灯", R.id.etSsgg, "3米", R.id.etDw, "根", R.id.etSlXj, "2");
        ss.findViewById(R.id.nbSubmit).performClick();
        returnTo(add, ss);
        // After the facility screen returns, the facility button's label switches to str_ytbss.
        assertEquals(add.getString(R.string.str_ytbss), ((TextView) add.findViewById(R.id.nbss)).getText().toString());

        add.findViewById(R.id.nbSubmit).performClick();
        waitUntil(add::isFinishing);
        // The stored point links back to the unit through jbdRyId, which is 11, and its kcKcd
        // summary carries the point's own id as kcDwId. Its kcImage must be the name of a file the
        // server received.
        Map<String, Object> point = StandInServer.rows("kcd").get(0);
        assertEquals("西侧花坛", point.get("name"));
        assertEquals(11L, point.get("jbdRyId"));
        assertEquals(point.get("id"), ((Map<?, ?>) point.get("kcKcd")).get("kcDwId"));
        assertTrue(StandInServer.files().containsKey((String) point.get("kcImage")));
        assertEquals("花坛", first(point, "ld", "ldList").get("ldms"));
        // The seedling dialog was filled with rb_yj rather than rb_ls, so its row is typed 永久占用.
        assertEquals("永久占用", first(point, "mm", "mmList").get("type"));
        assertEquals(5L, first(point, "mm", "mmList").get("num"));
        assertEquals("3米", first(point, "ss", "ssList").get("spec"));

        XckcAct again = Robolectric.buildActivity(XckcAct.class, survey.getIntent()).setup().get();
        ListView after = again.findViewById(R.id.list);
        waitUntil(() -> after.getAdapter().getCount() == 1);
        View unit = row(after, 0);
        // The green-land row was temporary with an area of 10, so the unit now shows 1 point, the
        // filled state, 10m2 temporary and 0m2 permanent.
        assertEquals("1 已填报 临时占用：10m2 永久占用：0m2", ((TextView) unit.findViewById(R.id.tv_kcdsl)).getText() + " "
                + ((TextView) unit.findViewById(R.id.tv_zt)).getText() + " " + ((TextView) unit.findViewById(R.id.tv_mj)).getText());
    }

    /**
     * The drafts are cached under keys ending in 12, the id of the unit passed to KctbAct, so the
     * add screen takes them up without any rows being entered.
     */
    @Test
    public void draftsAreSummedTemporaryAndPermanentApart() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        // Temporary rows add up to area 10+2.5=12.5, lhmj 8+0.5=8.5, pzmj 2+0=2, chmj 0+1=1 and
        // hmcmj 0+1=1. The single permanent row gives 5, 1, 1, 2 and 1.
        CacheUtil.cacheValue("cachelvdi_12", q("[{'type':'临时占用','area':'10','lhmj':'8','pzmj':'2','chmj':'0','hmcmj':'0'},"
                + "{'type':'永久占用','area':'5','lhmj':'1','pzmj':'1','chmj':'2','hmcmj':'1'},"
                + "{'type':'临时占用','area':'2.5','lhmj':'0.5','pzmj':'0','chmj':'1','hmcmj':'1'}]"));
        // Seedlings come to 3+2=5 temporary and 4 permanent. Facilities come to 1 temporary and 6
        // permanent.
        CacheUtil.cacheValue("cachemm_12", q("[{'type':'临时占用','num':3},{'type':'临时占用','num':2},{'type':'永久占用','num':4}]"));
        CacheUtil.cacheValue("cachess_12", q("[{'type':'临时占用','num':1},{'type':'永久占用','num':6}]"));
        KcdwBean unit = new Gson().fromJson(q(UNIT.replace("11", "12")), KcdwBean.class);
        KctbAct add = Robolectric.buildActivity(KctbAct.class, new Intent().putExtra("data", unit)).setup().get();
        // Each row screen is answered with RESULT_OK without being run, so only the cached drafts
        // reach the add screen's totals.
        for (int button : new int[]{R.id.nbLd, R.id.nbmm, R.id.nbss}) {
            add.findViewById(button).performClick();
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, null);
        }
        ((TextView) add.findViewById(R.id.tv_dwmc)).setText("东侧");
        ((TextView) add.findViewById(R.id.et_kcsm)).setText("说明");
        add.findViewById(R.id.nbSubmit).performClick();
        waitUntil(() -> StandInServer.rows("kcd").size() == 1);
        Map<?, ?> kcd = (Map<?, ?>) StandInServer.rows("kcd").get(0).get("kcKcd");
        // Expected order: each temporary and permanent pair for green-land area, lhmj, pzmj, chmj
        // and hmcmj (the last stored as the Black fields), followed by the seedling counts and the
        // facility counts.
        assertEquals("12.5 5 8.5 1 2 1 1 2 1 1 5 4 1 6", kcd.get("lsLdMj") + " " + kcd.get("yjLdMj") + " " + kcd.get("lsLhMj")
                + " " + kcd.get("lhMj") + " " + kcd.get("lsPzMj") + " " + kcd.get("pzMj") + " " + kcd.get("lsChMj") + " "
                + kcd.get("chMj") + " " + kcd.get("lsBlackMj") + " " + kcd.get("blackMj") + " " + kcd.get("lsMmNum") + " "
                + kcd.get("mmNum") + " " + kcd.get("lsSsNum") + " " + kcd.get("ssNum"));
    }

    /** The point's photos keep what is sent; a camera answer to a point the system recreated is skipped. */
    @Test
    public void pointPhotosKeepWhatIsSent() throws Exception {
        // No units are seeded, because the unit is passed straight to KctbAct as the "data" extra.
        startServer(seed("{}"));
        login("yhdw");
        KcdwBean unit = new Gson().fromJson(q(UNIT), KcdwBean.class);
        KctbAct add = cameraAnswerAfterRecreation(Robolectric.buildActivity(KctbAct.class, new Intent().putExtra("data", unit)).setup(), R.id.gv);
        // After the camera answer aimed at the recreated activity is skipped, the grid holds a
        // single cell.
        assertEquals(1, ((GridView) add.findViewById(R.id.gv)).getAdapter().getCount());
        deleteDuringUpload(add, R.id.gv, "listPics");
        // With the server stopped, the next upload fails, and the grid is then checked to be left
        // as it was.
        StandInServer.stop();
        failedUploadLeavesTheGrid(add, R.id.gv);
    }

    /**
     * Digs out the first map in point[part][list]. A missing part or list, or an empty list,
     * throws instead of returning null.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> first(Map<String, Object> point, String part, String list) {
        return ((List<Map<String, Object>>) ((Map<String, Object>) point.get(part)).get(list)).get(0);
    }
}
