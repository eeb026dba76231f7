/*
 * Drives the record list screens under Robolectric against a seeded StandInServer, logged in as
 * yhdw of dept 201. start seeds the server and logs in through startServer and login, inherited
 * from TestSupport, so it runs before any activity is built. Each test then builds a list activity
 * and waits on its adapter count. openFirst taps row 0 and builds whichever activity that tap
 * started. The tests cover row and detail texts, the photo grid into the full-screen viewer,
 * paging by ten with pull-up and pull-down, and load-more failing on the network on every list
 * screen.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.melvivia.ntpark.activity.CleanDetailAct;
import com.melvivia.ntpark.activity.CleanRecordAct;
import com.melvivia.ntpark.activity.ConseDetailAct;
import com.melvivia.ntpark.activity.ConseRecordAct;
import com.melvivia.ntpark.activity.FacilityDetailAct;
import com.melvivia.ntpark.activity.FacilityRecordAct;
import com.melvivia.ntpark.activity.AttendRecordAct;
import com.melvivia.ntpark.activity.CaseListAct;
import com.melvivia.ntpark.activity.CaseNoticeRecordAct;
import com.melvivia.ntpark.activity.CheckRecordAct;
import com.melvivia.ntpark.activity.HgkKcListAct;
import com.melvivia.ntpark.activity.JbKcListAct;
import com.melvivia.ntpark.activity.JlRecordListAct;
import com.melvivia.ntpark.activity.LeaveSpAct;
import com.melvivia.ntpark.activity.PatrolRecordAct;
import com.melvivia.ntpark.activity.RckhRecordAct;
import com.melvivia.ntpark.activity.SjPatrolListAct;
import com.melvivia.ntpark.activity.SjkcAct;
import com.melvivia.ntpark.activity.ThreeConseRecordAct;
import com.melvivia.ntpark.activity.ThreeStrongRecordAct;
import com.melvivia.ntpark.activity.TodoAct;
import com.melvivia.ntpark.activity.YhxcAct;
import com.melvivia.ntpark.photoup.PhotoViewerActivity;
import com.melvivia.ntpark.stub.StandInServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing maintenance, facility and cleaning records: pages of the unit's records, a record, its photos full screen. */
@RunWith(RobolectricTestRunner.class)
public class RecordListsTest extends TestSupport {

    /** Records of the user's unit (deptId 201): n maintenance rows, one facility and one cleaning row, one row of another unit each. */
    private static void start(int n) throws Exception {
        // The n rows of dept 201 get ids 1 to n and carry typeName and duty, which the list row
        // joins with createBy, as in 养护员-yhdw. Each row is followed by a comma so that record 99
        // of dept 999 can come straight after.
        StringBuilder yh = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            yh.append(record(i, 201, "\"typeName\":\"修剪整形\",\"duty\":\"养护员\",")).append(',');
        }
        // sswh and bj each hold a dept 999 row and a dept 201 row with id 2, and yh ends with a
        // dept 999 row. With n seeded, the unit's lists hold n, 1 and 1 rows, which is what the
        // counts in the tests rely on. The files map serves both photo paths that every record's
        // imgPath lists.
        startServer("{\"users\":[{\"username\":\"yhdw\",\"password\":\"123456\",\"user\":{\"userId\":101,\"userName\":\"yhdw\","
                + "\"dept\":{\"deptId\":201,\"deptName\":\"绿源园林\"},\"roles\":[{\"roleKey\":\"yhdw-xm\"}]}}],"
                + "\"tenders\":{\"yhdw\":[{\"tenderId\":1,\"tenderName\":\"濠河一标段\"}]},"
                + "\"collections\":{\"yh\":[" + yh + record(99, 999, "") + "],"
                + "\"sswh\":[" + record(1, 999, "") + "," + record(2, 201, "") + "],"
                + "\"bj\":[" + record(1, 999, "") + "," + record(2, 201, "") + "]},"
                + "\"files\":{\"/2024/05/06/a.jpg\":\"a\",\"/2024/05/06/b.jpg\":\"b\"}}");
        login("yhdw");
    }

    /**
     * extra is spliced in verbatim after deptId, so it must be empty or end with a comma, as the
     * yh text does. imgPath always names two photos, so each detail grid expects a count of 2.
     */
    private static String record(int id, int dept, String extra) {
        return "{\"id\":" + id + ",\"deptId\":" + dept + "," + extra + "\"positionName\":\"点位" + id + "\",\"address\":\"濠河路" + id
                + "号\",\"content\":\"内容" + id + "\",\"createBy\":\"yhdw\",\"createTime\":\"2024-05-06 09:00:00\","
                + "\"imgPath\":\"/2024/05/06/a.jpg,/2024/05/06/b.jpg\"}";
    }

    /** Waits for the list's rows, then taps the first one and starts the screen it opens. */
    private static <T extends Activity> T openFirst(Activity list, int rows, Class<T> detail) throws Exception {
        ListView view = list.findViewById(R.id.list);
        // The rows come back from the server in the background, and a click on an empty adapter
        // would start nothing, so the wait comes first.
        waitUntil(() -> view.getAdapter().getCount() == rows);
        // A null view with position 0 and id 0 is enough for the list's item-click listener.
        // Robolectric records the started intent instead of launching it.
        view.performItemClick(null, 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(detail.getName(), open.getComponent().getClassName());
        // The detail is built from the captured intent, so it gets the extras that the list put
        // in.
        return Robolectric.buildActivity(detail, open).setup().get();
    }

    @Test
    public void maintenanceRecordAndItsPhotosFullScreen() throws Exception {
        start(1);
        ConseRecordAct list = Robolectric.buildActivity(ConseRecordAct.class).setup().get();
        assertEquals("养护记录", text(list, R.id.tv_title));
        ListView rows = list.findViewById(R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // With a null convertView, getView inflates a fresh row, so the texts checked are the ones
        // the adapter binds for position 0.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("点位1", text(row, R.id.tv_bid));
        assertEquals("修剪整形", text(row, R.id.tv_yhsx));
        assertEquals("濠河路1号", text(row, R.id.tv_dwxx));
        assertEquals("养护员-yhdw", text(row, R.id.tv_tbr));

        ConseDetailAct detail = openFirst(list, 1, ConseDetailAct.class);
        GridView gv = detail.findViewById(R.id.gv);
        // The count of 2 comes from the two comma-separated paths in imgPath. Waiting on it also
        // means the detail's own load has finished before its texts are read.
        waitUntil(() -> gv.getAdapter().getCount() == 2);
        // tv_bid shows the name of yhdw's tender 1, while the record's positionName goes to
        // tv_yhdw.
        assertEquals("濠河一标段", text(detail, R.id.tv_bid));
        assertEquals("修剪整形", text(detail, R.id.tv_yhsx));
        assertEquals("点位1", text(detail, R.id.tv_yhdw));
        assertEquals("濠河路1号", text(detail, R.id.tv_dqdw));
        assertEquals("内容1", text(detail, R.id.tv_yhnr));

        // Tapping position 1, the second photo, opens the viewer at that photo, hence the 2/2
        // caption.
        gv.performItemClick(null, 1, 1);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("图片展示(2/2)", text(viewer, R.id.tv_actionbar_left));
        ViewPager pager = viewer.findViewById(R.id.vp_photo);
        // Paging back to item 0 changes the caption to 1/2, so the caption follows the pager's
        // current item.
        pager.setCurrentItem(0);
        assertEquals("图片展示(1/2)", text(viewer, R.id.tv_actionbar_left));
        // The photos come from the server through the app's OkHttp client.
        waitUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.photoView)).getDrawable() != null);
    }

    @Test
    public void pagesOfTenLoadOnPullingUpUntilAShortPage() throws Exception {
        start(12);
        ConseRecordAct activity = Robolectric.buildActivity(ConseRecordAct.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // The first page holds ten of the twelve seeded rows.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // pullUp triggers load-more. The second page brings only two rows, and that short page
        // turns load-more off.
        pullUp(list);
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertFalse(refresh.isEnableLoadMore());

        // Scrolling to the top and idling the looper lets the refresh layout take the downward
        // drag as a pull-to-refresh.
        list.setSelection(0);
        ShadowLooper.idleMainLooper();
        // A drag of 400 pixels down from the centre refreshes the list. The list returns to the
        // first ten rows and load-more is enabled again.
        drag(refresh, refresh.getWidth() / 2f, refresh.getHeight() / 2f, refresh.getWidth() / 2f, refresh.getHeight() / 2f + 400);
        waitUntil(() -> list.getAdapter().getCount() == 10);
        assertTrue(refresh.isEnableLoadMore());
    }

    @Test
    public void facilityRecordShownFromTheList() throws Exception {
        // With n = 0 the facility list holds only the sswh row of dept 201 with id 2, hence 点位2
        // and 内容2 in its detail.
        start(0);
        FacilityRecordAct list = Robolectric.buildActivity(FacilityRecordAct.class).setup().get();
        FacilityDetailAct detail = openFirst(list, 1, FacilityDetailAct.class);
        assertEquals("点位2", text(detail, R.id.tv_yhdw));
        assertEquals("内容2", text(detail, R.id.tv_yhnr));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getAdapter().getCount());
    }

    @Test
    public void cleaningRecordShownFromTheList() throws Exception {
        // The cleaning list holds only the bj row with id 2. Its detail shows that row's address
        // and its creator in tv_tbr.
        start(0);
        CleanRecordAct list = Robolectric.buildActivity(CleanRecordAct.class).setup().get();
        CleanDetailAct detail = openFirst(list, 1, CleanDetailAct.class);
        assertEquals("濠河路2号", text(detail, R.id.tv_dqdw));
        assertEquals("yhdw", text(detail, R.id.tv_tbr));
        assertEquals(2, ((GridView) detail.findViewById(R.id.gv)).getAdapter().getCount());
    }

    /** On every list screen a load-more that fails on the network stops its indicator, says so and asks for the same page next time. */
    @Test
    @SuppressWarnings("unchecked")
    public void aPageThatFailsIsToldAndAskedForAgain() throws Exception {
        start(0);
        // Each of these 19 screens must have a refreshLayout view and an adapter field with an int
        // pageNo, which the loop reads by reflection.
        Class<?>[] screens = {AttendRecordAct.class, CaseListAct.class, CaseNoticeRecordAct.class, CheckRecordAct.class, CleanRecordAct.class, ConseRecordAct.class, FacilityRecordAct.class, HgkKcListAct.class, JbKcListAct.class, JlRecordListAct.class, LeaveSpAct.class, PatrolRecordAct.class, RckhRecordAct.class, SjPatrolListAct.class, SjkcAct.class, ThreeConseRecordAct.class, ThreeStrongRecordAct.class, TodoAct.class, YhxcAct.class};
        Activity[] activities = new Activity[screens.length];
        for (int i = 0; i < screens.length; i++) {
            activities[i] = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
        }
        // Every screen is built and given a second of main-looper time while the server is up, so
        // each first page loads before the failure is staged.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        // From here on, every request fails on the network.
        StandInServer.stop();
        for (Activity activity : activities) {
            SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
            // The private state field is set to 2 before the call, and the assertion below expects
            // 0 after the failure path has run.
            ReflectionHelpers.setField(refresh, "state", 2);
            // Toasts are cleared so that the wait sees only this screen's toast.
            ShadowToast.reset();
            ((OnLoadMoreListener) ReflectionHelpers.getField(refresh, "loadMoreListener")).onLoadMore(refresh);
            waitUntil(() -> "网络请求失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // The simple class name is the assertion message, so a failure names the screen.
            assertEquals(activity.getClass().getSimpleName(), 0, (int) ReflectionHelpers.getField(refresh, "state"));
            // A pageNo of 1 after the failed load shows the counter did not move past the page
            // that failed.
            assertEquals(1, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "adapter"), "pageNo"));
        }
    }
}
