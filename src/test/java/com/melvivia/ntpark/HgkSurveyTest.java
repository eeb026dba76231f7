/*
 * Exercises the survey review screens for the "hgk" login: paging through jobs, opening a job's
 * units and a unit's read-only survey points, and collecting four signatures on a unit's opinion.
 * data() builds the seed from one or more job objects plus one shared unit and one survey point.
 * The signing test passes each signature result back by hand, then checks that the stored file
 * names are saved on the unit and that the unit's button switches to the signature view. The role
 * test hosts HgkFragment in a bare activity and checks which entries the "hgkjl" and "hgk" logins
 * may open, switching the login without rebuilding the fragment.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.melvivia.ntpark.activity.HgkDwListAct;
import com.melvivia.ntpark.activity.HgkKcListAct;
import com.melvivia.ntpark.activity.JlRecordListAct;
import com.melvivia.ntpark.activity.KcdDetailAct;
import com.melvivia.ntpark.activity.KcdListAct;
import com.melvivia.ntpark.activity.KcyjAct;
import com.melvivia.ntpark.activity.QzDetailAct;
import com.melvivia.ntpark.activity.SignAct;
import com.melvivia.ntpark.bean.KcdwBean;
import com.melvivia.ntpark.bean.YfKcVo;
import com.melvivia.ntpark.fragment.HgkFragment;
import com.melvivia.ntpark.stub.StandInServer;
import com.melvivia.ntpark.view.ActionBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 复绿科: 勘察任务审核 (J50) 与四方签字 (J55). */
@RunWith(RobolectricTestRunner.class)
public class HgkSurveyTest extends TestSupport {

    /**
     * kcStatus 1 is expected to show "已勘察" and yflx "0" to show "临时"; the T-separated kcrq is
     * expected to be reformatted as "2024-05-03 09:30".
     */
    private static final String JOB = "{\"id\":1,\"jbrq\":\"2024-05-01 09:00:00\",\"kcrq\":\"2024-05-03T09:30:00\","
            + "\"address\":\"中心公园东门\",\"yfzt\":\"园林公司\",\"kcStatus\":1,\"xzxksx\":\"临时占用绿地\",\"sqgs\":\"建设公司\",\"yflx\":\"0\"}";
    /**
     * kcImage is empty because the unit starts unsigned; the signing test later waits for it to
     * become non-empty. lsLdMj 12 and yjLdMj 30 feed the area text that the review test checks.
     */
    private static final String UNIT = "{\"id\":11,\"jbdId\":1,\"positionName\":\"东门绿地\",\"areaName\":\"东片区\","
            + "\"tenderName\":\"一标段\",\"kcNum\":1,\"kctb\":1,\"lsLdMj\":\"12\",\"yjLdMj\":\"30\",\"kcImage\":\"\"}";

    /**
     * The survey point is tied to the unit through jbdRyId 11, and notice is seeded as an empty
     * list.
     */
    private static String data(String jobs) {
        return seed("{\"jbd\":[" + jobs + "],\"jbdry\":[" + UNIT + "],\"kcd\":[{\"id\":21,\"kcDwId\":21,\"jbdRyId\":11,"
                + "\"name\":\"一号勘察点\",\"areaName\":\"东片区\",\"tenderName\":\"一标段\",\"lsLdMj\":\"12\",\"yjLdMj\":\"30\"}],"
                + "\"notice\":[]}");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Subtracting the first visible position maps an adapter position to a child index after
     * scrolling; for example, with position 3 first on screen, position 5 is child 2.
     */
    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void reviewJobsByPagesThenAUnitOpensItsSurveyPointsReadOnly() throws Exception {
        StringBuilder jobs = new StringBuilder(JOB);
        // This adds jobs with ids 2 to 11, for eleven in all; the pattern includes the quote
        // before id and the trailing comma, so kcStatus and other fields are left alone.
        for (int i = 2; i <= 11; i++) jobs.append(",").append(JOB.replace("\"id\":1,", "\"id\":" + i + ","));
        startServer(data(jobs.toString()));
        login("hgk");
        HgkKcListAct jobList = start(HgkKcListAct.class, null);
        ListView list = jobList.findViewById(R.id.list);
        // Only ten of the eleven jobs arrive on the first load, which fixes the page size this
        // test depends on.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Scrolling to the last row and waiting until the list cannot scroll further puts it at
        // the bottom, so the upward drag below triggers loading the next page instead of
        // refreshing.
        list.setSelection(9);
        waitUntil(() -> !list.canScrollVertically(1));
        View refresh = jobList.findViewById(R.id.refreshLayout);
        // The drag goes from near the bottom edge of the refresh layout to near its top, and the
        // eleventh job should appear afterwards.
        drag(refresh, refresh.getWidth() / 2f, refresh.getHeight() - 2, refresh.getWidth() / 2f, 2);
        waitUntil(() -> list.getAdapter().getCount() == 11);
        View first = row(jobList, 0);
        // Only the date part of jbrq is expected to be shown.
        assertEquals("2024-05-01", text(first, R.id.tv_jbrq));
        assertEquals("已勘察", text(first, R.id.tv_qszt));
        assertEquals("临时", text(first, R.id.tv_yflx));

        list.performItemClick(first, 0, 0);
        HgkDwListAct units = start(HgkDwListAct.class, shadowOf(jobList).getNextStartedActivity());
        ListView unitList = units.findViewById(R.id.list);
        // The unit rows and the job's address header fill in separately, so the test waits for
        // both.
        waitUntil(() -> unitList.getAdapter().getCount() == 1 && "中心公园东门".equals(text(units.getWindow().getDecorView(), R.id.tv_jhdd)));
        assertEquals("2024-05-03 09:30", ((TextView) units.findViewById(R.id.tv_jhsj)).getText().toString());
        assertEquals("临时占用：12m2 永久占用：30m2", text(row(units, 0), R.id.tv_mj));

        unitList.performItemClick(row(units, 0), 0, 0);
        KcdListAct points = start(KcdListAct.class, shadowOf(units).getNextStartedActivity());
        // Survey points reached from this review path hide the action bar's right button.
        assertEquals(View.GONE, ((ActionBarView) points.findViewById(R.id.ab_head)).tv_right.getVisibility());
        ListView pointList = points.findViewById(R.id.list);
        waitUntil(() -> pointList.getAdapter().getCount() == 1);
        assertEquals("一号勘察点", text(row(points, 0), R.id.tv_kcdmc));
        pointList.performItemClick(row(points, 0), 0, 0);
        // Only the target of the click is checked; the point detail screen is not built.
        assertEquals(KcdDetailAct.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fourPartiesSignTheOpinionThenTheSignedUnitShowsTheSignatures() throws Exception {
        startServer(data(JOB));
        login("hgk");
        HgkDwListAct units = start(HgkDwListAct.class, new Intent().putExtra("data", new Gson().fromJson(JOB, YfKcVo.class)));
        waitUntil(() -> ((ListView) units.findViewById(R.id.list)).getAdapter().getCount() == 1);
        View button = row(units, 0).findViewById(R.id.nbKcyj);
        // For the "hgk" login the row's button bar is visible; the role test expects it gone for
        // "hgkjl".
        assertEquals(View.VISIBLE, row(units, 0).findViewById(R.id.rl_button).getVisibility());
        button.performClick();
        Intent toOpinion = shadowOf(units).getNextStartedActivity();
        KcyjAct opinion = start(KcyjAct.class, toOpinion);

        opinion.findViewById(R.id.nbSubmit).performClick();
        // Submitting with no signatures yet is refused with the hint_sczp toast.
        assertEquals(opinion.getString(R.string.hint_sczp), ShadowToast.getTextOfLatestToast());
        GridView grid = opinion.findViewById(R.id.gv);
        // The grid starts with one add cell and gains one per signature, capped at four, so after
        // signature i it has min(i + 1, 4) cells; for example, it has 4 after the third and still
        // 4 after the fourth.
        for (int i = 1; i <= 4; i++) {
            // getView builds the cell directly from the adapter, since the grid's children are not
            // laid out in the test.
            grid.getAdapter().getView(i - 1, null, grid).findViewById(R.id.imageview).performClick();
            Intent toSign = shadowOf(opinion).getNextStartedActivity();
            SignAct sign = start(SignAct.class, toSign);
            assertEquals("签字人：四方代表", ((TextView) sign.findViewById(R.id.tvName)).getText().toString());
            View pad = sign.findViewById(R.id.conve);
            // A horizontal stroke across the middle of the pad passes through its centre, the
            // pixel checked below.
            drag(pad, 10, pad.getHeight() / 2f, pad.getWidth() - 10, pad.getHeight() / 2f);
            sign.findViewById(R.id.nbOk).performClick();
            waitUntil(sign::isFinishing);
            String fileName = shadowOf(sign).getResultIntent().getStringExtra("data");
            Bitmap drawn = BitmapFactory.decodeByteArray(StandInServer.files().get(fileName), 0, StandInServer.files().get(fileName).length);
            // 0xFFFFFFFF is opaque white, so a different colour at the centre shows the stroke
            // reached the uploaded image.
            assertTrue(drawn.getPixel(pad.getWidth() / 2, pad.getHeight() / 2) != 0xFFFFFFFF);
            // Results are not routed between activities built separately, so the signature result
            // is delivered to the opinion screen by hand.
            shadowOf(opinion).receiveResult(toSign, Activity.RESULT_OK, shadowOf(sign).getResultIntent());
            assertEquals(Math.min(i + 1, 4), grid.getAdapter().getCount());
        }
        opinion.findViewById(R.id.nbSubmit).performClick();
        waitUntil(opinion::isFinishing);
        Map<String, Object> unit = StandInServer.rows("jbdry").get(0);
        // kcImage holds the four signature file names joined by commas, and all four must have
        // been uploaded.
        String[] signed = String.valueOf(unit.get("kcImage")).split(",");
        assertEquals(4, signed.length);
        assertTrue(StandInServer.files().keySet().containsAll(Arrays.asList(signed)));

        // Delivering RESULT_OK to the unit list is what makes it reload; the wait then watches for
        // the unit's kcImage to become non-empty.
        shadowOf(units).receiveResult(toOpinion, Activity.RESULT_OK, null);
        waitUntil(() -> !"".equals(((KcdwBean) ((ListView) units.findViewById(R.id.list))
                .getAdapter().getItem(0)).getKcImage()));
        // Once the unit is signed, the same button opens QzDetailAct instead of the opinion
        // screen.
        row(units, 0).findViewById(R.id.nbKcyj).performClick();
        Intent toSigned = shadowOf(units).getNextStartedActivity();
        assertEquals(QzDetailAct.class.getName(), toSigned.getComponent().getClassName());
        QzDetailAct view = start(QzDetailAct.class, toSigned);
        assertEquals(4, ((ListView) view.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void onlySurveyorAndLeaderRolesReviewAndSign() throws Exception {
        startServer(data(JOB));
        login("hgkjl");
        HgkDwListAct units = start(HgkDwListAct.class, new Intent().putExtra("data", new Gson().fromJson(JOB, YfKcVo.class)));
        waitUntil(() -> ((ListView) units.findViewById(R.id.list)).getAdapter().getCount() == 1);
        assertEquals(View.GONE, row(units, 0).findViewById(R.id.rl_button).getVisibility());

        // HgkFragment is hosted in a plain AppCompatActivity, and commitNow attaches it at once so
        // its grid can be looked up right away.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HgkFragment()).commitNow();
        GridView grid = host.findViewById(R.id.gv_sub_item);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The row view is passed as null because only the position is used here; for "hgkjl" entry
        // 0 shows "暂無权限".replace("無","无") and starts nothing.
        grid.performItemClick(null, 0, 0);
        assertEquals("暂无权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        grid.performItemClick(null, 1, 1);
        assertEquals(JlRecordListAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The fragment is not rebuilt after switching the login, so entry 0 opening HgkKcListAct
        // shows the role is read at click time.
        login("hgk");
        grid.performItemClick(null, 0, 0);
        assertEquals(HgkKcListAct.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
