/*
 * Checks the sheet screens: the paged CaseNoticeRecordAct list, CaseNoticeDetailAct with its
 * positions, and the home-grid routes to three screens. sheets() seeds eleven sheets for dept 201,
 * one for dept 999 and three position rows. The counts asserted below follow from which sheets the
 * list shows and which positions belong to sheet 1. Signing and returning are checked on the
 * buttons and on the qszt value of the jbdry rows.
 */
package com.melvivia.ntpark;

import android.widget.ListView;
import android.widget.TextView;

import com.melvivia.ntpark.activity.CaseNoticeDetailAct;
import com.melvivia.ntpark.activity.CaseNoticeRecordAct;
import com.melvivia.ntpark.activity.JbKcListAct;
import com.melvivia.ntpark.activity.XcyxcAct;
import com.melvivia.ntpark.bean.ModelBean;
import com.melvivia.ntpark.bean.MyItemModel;
import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.util.ReadAssetUtil;
import com.melvivia.ntpark.util.RouteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** J34: a contractor signs for or returns the positions of an assignment sheet. */
@RunWith(RobolectricTestRunner.class)
public class CaseNoticeTest extends SurveyTestBase {

    /**
     * Sheets 1 to 11 share deptId 201 and differ only in id and the numbered names. Sheet 12 has
     * deptId 999 and is the one the list leaves out, which gives 11 rows. Positions 31 and 32
     * belong to sheet 1 and position 33 to sheet 2. The text is passed through q before seeding.
     */
    private static String sheets() {
        StringBuilder s = new StringBuilder("{'jbd':[");
        for (int i = 1; i <= 11; i++) {
            s.append(i == 1 ? "" : ",").append("{'id':").append(i).append(",'deptId':201,'sqgs':'申请公司").append(i)
                    .append("','xzxksx':'许可").append(i).append("','jbrq':'2024-05-06T09:00:00','kcrq':'2024-05-10T09:00:00','qsStatus':1")
                    .append(",'yflx':'0','yfzt':'待签收','sqdwjbr':'周明','jbrdh':'13800001111','jbnr':'管线开挖占用绿地'}");
        }
        s.append(",{'id':12,'deptId':999,'sqgs':'他单位','jbrq':'2024-05-06T09:00:00','kcrq':'2024-05-10T09:00:00'}],'jbdry':[");
        s.append("{'id':31,'jbdId':1,'deptId':201,'positionName':'濠河北路西侧','areaName':'崇川片区','tenderName':'一标段','qszt':0},");
        s.append("{'id':32,'jbdId':1,'deptId':201,'positionName':'濠河北路东侧','areaName':'崇川片区','tenderName':'一标段','qszt':0},");
        s.append("{'id':33,'jbdId':2,'deptId':201,'positionName':'别的交办单','qszt':0}]}");
        return q(s.toString());
    }

    @Test
    public void signAndReturnPositionsOfASheet() throws Exception {
        startServer(seed(sheets()));
        login("yhdw");
        CaseNoticeRecordAct records = Robolectric.buildActivity(CaseNoticeRecordAct.class).setup().get();
        ListView list = records.findViewById(R.id.list);
        // The first page holds 10 sheets; pulling up adds the eleventh.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        // Row 10, the last, is sheet 11, so sheet 12 never appears.
        assertEquals("申请公司11", ((TextView) row(list, 10).findViewById(R.id.tv_sqgs)).getText().toString());

        clickRow(list, 0);
        CaseNoticeDetailAct detail = open(records, CaseNoticeDetailAct.class);
        ListView positions = detail.findViewById(R.id.list);
        // Only positions 31 and 32 belong to sheet 1. The wait also covers jbnr, so the sheet
        // fields are loaded before they are checked.
        waitUntil(() -> positions.getAdapter().getCount() == 2 && text(detail, R.id.tv_jbnr).length() > 0);
        // The contact line joins sqdwjbr and jbrdh with a space, yflx '0' shows as 临时, and kcrq
        // keeps only its date part.
        assertEquals("周明 13800001111", text(detail, R.id.tv_dwjbr));
        assertEquals("临时", text(detail, R.id.tv_yflx));
        assertEquals("2024-05-10", text(detail, R.id.tv_kcrq));
        assertEquals("待签收", text(detail, R.id.tv_yfzt));

        // Signing sets qszt 1 on row 31 and disables that row's sign button.
        row(positions, 0).findViewById(R.id.btn_qs).performClick();
        waitUntil(() -> qszt(31) == 1 && !row(positions, 0).findViewById(R.id.btn_qs).isEnabled());
        // Returning sets qszt 2 on row 32 and disables both of that row's buttons.
        row(positions, 1).findViewById(R.id.btn_ht).performClick();
        waitUntil(() -> qszt(32) == 2 && !row(positions, 1).findViewById(R.id.btn_ht).isEnabled());
        assertFalse(row(positions, 1).findViewById(R.id.btn_qs).isEnabled());
        assertEquals("已签收", ((TextView) row(positions, 0).findViewById(R.id.tv_qszt)).getText().toString());
        assertEquals("已退回", ((TextView) row(positions, 1).findViewById(R.id.tv_qszt)).getText().toString());
        // Position 33, third in the seed and part of sheet 2, keeps qszt 0.
        assertEquals(0L, ((Number) StandInServer.rows("jbdry").get(2).get("qszt")).longValue());
    }

    @Test
    public void aPlainOrMissingDateShowsAsItIs() throws Exception {
        // A jbrq without a time part shows unchanged, and a missing kcrq shows as an empty string,
        // both on the list and on the detail.
        startServer(seed(q("{'jbd':[{'id':1,'deptId':201,'sqgs':'申请公司','jbrq':'2024-05-06','qsStatus':1,'yflx':'0','jbnr':'管线开挖'}],'jbdry':[]}")));
        login("yhdw");
        CaseNoticeRecordAct records = Robolectric.buildActivity(CaseNoticeRecordAct.class).setup().get();
        ListView list = records.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("2024-05-06", text(row(list, 0), R.id.tv_jbrq));
        assertEquals("", text(row(list, 0), R.id.tv_kcrq));
        clickRow(list, 0);
        CaseNoticeDetailAct detail = open(records, CaseNoticeDetailAct.class);
        // jbrq is checked before any wait, so the detail shows it as soon as it is set up; jbnr
        // needs the load.
        assertEquals("2024-05-06", text(detail, R.id.tv_jbrq));
        waitUntil(() -> text(detail, R.id.tv_jbnr).equals("管线开挖"));
        assertEquals("", text(detail, R.id.tv_kcrq));
    }

    @Test
    public void homeGridOpensTheScreens() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An item counts only when its loadUrl is the simple name of one of the three screens.
        ModelBean grid = JsonHelper.INSTANCE.parseObject(ReadAssetUtil.getStringFromInputStream(app.getAssets().open("home.json")), ModelBean.class);
        List<Class<?>> screens = Arrays.asList(CaseNoticeRecordAct.class, JbKcListAct.class, XcyxcAct.class);
        int found = 0;
        for (MyItemModel item : grid.getItems()) {
            for (Class<?> screen : screens) {
                if (!screen.getSimpleName().equals(item.getLoadUrl())) continue;
                // A bare Activity opens the route so the started intent can be read from its
                // shadow.
                Activity home = Robolectric.buildActivity(Activity.class).setup().get();
                RouteUtil.openAct(home, item.getLoadUrl());
                Intent started = shadowOf(home).getNextStartedActivity();
                assertEquals(screen.getName(), started.getComponent().getClassName());
                // The item's picture and title must both resolve to nonzero resource ids.
                assertNotEquals(0, ReadAssetUtil.getImageId(app, item.getPicUrl()));
                assertNotEquals(0, ReadAssetUtil.getStringId(app, item.getTitle()));
                found++;
            }
        }
        // Three matches in total across the grid.
        assertEquals(3, found);
    }

    /**
     * Returns qszt of the jbdry row with that id, or -1 when no row has it, and -1 keeps the waits
     * above from passing.
     */
    private static long qszt(long id) {
        for (Map<String, Object> r : StandInServer.rows("jbdry")) if (((Number) r.get("id")).longValue() == id) return ((Number) r.get("qszt")).longValue();
        return -1;
    }
}
