/*
 * Robolectric tests for the main screen and the screens around it. They cover role-based tabs, the
 * profile card, the menu grids read from assets, double-back logout, paged notices, the
 * forgot-password screen, push-click routing and the QR scanner. main logs in through TestSupport
 * and waits for MainAct's pager to get its adapter, and most tests read the tabs, grid and profile
 * only after that. Notice seed data is built by notices, so paging can be tested with any count.
 */
package com.melvivia.ntpark;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melvivia.ntpark.activity.ForgerPwdAct;
import com.melvivia.ntpark.activity.LoginAct;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.activity.TodoAct;
import com.melvivia.ntpark.activity.WelcomeActivity;
import com.melvivia.ntpark.bean.ModelsBean;
import com.melvivia.ntpark.bean.MyItemModel;
import com.melvivia.ntpark.bean.MysItemModel;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.net.helper.JsonHelper;
import com.melvivia.ntpark.util.ReadAssetUtil;
import com.melvivia.ntpark.util.RouteUtil;
import com.melvivia.ntpark.umpushcs.MipushActivity;
import com.melvivia.ntpark.util.AppStatusManager;
import com.melvivia.ntpark.view.navigationbar.NavigationBar;
import com.melvivia.ntpark.view.navigationbar.NavigationBean;
import com.melvivia.ntpark.zxlib.CaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends TestSupport {

    /**
     * Runs before every test, so each screen here starts with the AppStatusManager status already
     * set to 1.
     */
    @Before
    public void processAlive() {
        AppStatusManager.getInstance().setAppStatus(1);
    }

    /**
     * Builds count notices of msgType 3 with texts numbered from 1. The day is i%9+1, which always
     * stays one digit: i=1 gives 05-02 and i=9 gives 05-01. A count of 0 gives an empty list.
     */
    private static String notices(int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rows.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"msgType\":\"3\",\"msgContent\":\"通知")
                    .append(i).append("\",\"createTime\":\"2024-05-0").append(i % 9 + 1).append(" 08:00:00\"}");
        }
        return "{\"notice\":[" + rows + "]}";
    }

    /**
     * The tabs are installed asynchronously after the activity starts, so callers get the activity
     * only once the pager has an adapter.
     */
    private static MainAct main(String user) throws Exception {
        login(user);
        MainAct activity = Robolectric.buildActivity(MainAct.class).setup().get();
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.rl_content)).getAdapter() != null);
        return activity;
    }

    /**
     * Lists the simple class name of each fragment in tab order, taken from MainAct.TabAdapter.
     */
    private static List<String> tabs(MainAct activity) {
        ViewPager pager = activity.findViewById(R.id.rl_content);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            names.add(((MainAct.TabAdapter) pager.getAdapter()).getItem(i).getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void eachRoleGetsItsTabsAndTheBarSwitchesThem() throws Exception {
        startServer(seed(notices(1)));
        MainAct contractor = main("yhdw");
        assertEquals(List.of("HomeFragment", "AjFragment"), tabs(contractor));
        ViewGroup bar = contractor.findViewById(R.id.ll_tab);
        // Tapping the second tab moves both the pager and the navigation bar to index 1.
        bar.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) contractor.findViewById(R.id.rl_content)).getCurrentItem());
        NavigationBar nb = contractor.findViewById(R.id.nb_button);
        assertEquals(1, nb.getCurrentItem());
        // After the bar is given new data, a tap on tab 0 still sets it back to 0.
        nb.setData(List.of(new NavigationBean()));
        bar.getChildAt(0).performClick();
        assertEquals(0, nb.getCurrentItem());
        // Each other role gets a single tab.
        assertEquals(List.of("ThreeFragment"), tabs(main("mmgs")));
        assertEquals(List.of("YhkFragment"), tabs(main("yhk")));
        assertEquals(List.of("HgkFragment"), tabs(main("hgk")));
    }

    @Test
    public void profileCardLatestNoticeAndLogOut() throws Exception {
        startServer(seed(notices(1)));
        MainAct activity = main("yhdw");
        // The card's notice line fills after the notice request, so the test waits for the first
        // notice's text.
        waitUntil(() -> "通知1".contentEquals(((TextView) activity.findViewById(R.id.tv_todo)).getText()));
        assertEquals("用户yhdw", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("部门0", ((TextView) activity.findViewById(R.id.tv_comp)).getText().toString());
        assertEquals("角色yhdw-xm", ((TextView) activity.findViewById(R.id.tv_dept)).getText().toString());
        assertEquals("一标段", ((TextView) activity.findViewById(R.id.tv_tender)).getText().toString());
        activity.findViewById(R.id.rl_todo).performClick();
        assertEquals(TodoAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging out clears the user, opens login and finishes the main screen.
        activity.findViewById(R.id.btn_sb).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenUtil.user);
        assertTrue(activity.isFinishing());
    }

    /**
     * Needs no server. Each item of every asset grid must resolve its icon and title resources,
     * and its background too when it has one.
     */
    @Test
    public void everyGridEntryHasItsIconAndTitleAndOpensADeclaredScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (String asset : new String[]{"home.json", "ajsj.json", "three.json", "yhk.json", "hgk.json"}) {
            ModelsBean grid = JsonHelper.INSTANCE.parseObject(
                    ReadAssetUtil.getStringFromInputStream(app.getAssets().open(asset)), ModelsBean.class);
            for (MysItemModel item : grid.getItems()) {
                assertTrue(item.getPicUrl(), ReadAssetUtil.getImageId(app, item.getPicUrl()) != 0);
                assertTrue(item.getTitle(), ReadAssetUtil.getStringId(app, item.getTitle()) != 0);
                assertTrue(item.getBgUrl() == null || ReadAssetUtil.getDrawableId(app, item.getBgUrl()) != 0);
                RouteUtil.openAct(host, item.getLoadUrl());
                // getActivityInfo throws when the started component is not declared in the
                // manifest, which fails the test for that item.
                app.getPackageManager().getActivityInfo(shadowOf(host).getNextStartedActivity().getComponent(), 0);
            }
        }
    }

    @Test
    public void homeGridOpensItsEntryOnlyWithATender() throws Exception {
        startServer(seed(notices(0)));
        MainAct activity = main("yhdw");
        GridView grid = activity.findViewById(R.id.gv_sub_item);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        grid.performItemClick(null, 0, 0);
        String first = ((MyItemModel) grid.getAdapter().getItem(0)).getLoadUrl();
        // A grid item's loadUrl is the activity's class name under the .activity package.
        assertEquals(".activity." + first, shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        // With no tender, the same tap shows str_no_bid and starts nothing.
        TokenUtil.userTenderBean = null;
        grid.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.str_no_bid), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backTwiceLogsOutAndLeaves() throws Exception {
        startServer(seed(notices(0)));
        MainAct activity = main("yhdw");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back is consumed and only shows the exit hint, keeping the user. The second
        // back clears the user.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.str_hint_exit), ShadowToast.getTextOfLatestToast());
        assertNotNull(TokenUtil.user);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(TokenUtil.user);
    }

    @Test
    public void noticesLoadByPagesUntilAShortPage() throws Exception {
        startServer(seed(notices(12)));
        login("yhdw");
        TodoAct activity = Robolectric.buildActivity(TodoAct.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Twelve notices come as a first page of 10. A short second page of 2 then ends loading
        // more.
        waitUntil(() -> list.getAdapter().getCount() == 10);
        // Type 3 notices are labeled 移植提醒 in the list.
        assertEquals("移植提醒", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_type)).getText().toString());
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(pullToLoadMore(refresh));
        waitUntil(() -> list.getAdapter().getCount() == 12);
        assertFalse(pullToLoadMore(refresh));
        // A refresh reloads the first page of 10 and turns loading more back on.
        pullToRefresh(refresh);
        waitUntil(() -> refresh.isEnableLoadMore() && list.getAdapter().getCount() == 10);
    }

    @Test
    public void forgotPasswordOpensAndBackCloses() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        login.findViewById(R.id.tv_nlogin).performClick();
        assertEquals(ForgerPwdAct.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ForgerPwdAct activity = Robolectric.buildActivity(ForgerPwdAct.class).setup().get();
        ((com.melvivia.ntpark.view.ActionBarView) activity.findViewById(R.id.ab_head)).iv_left.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pushClickOpensNoticesWhenLoggedInElseTheStart() throws Exception {
        // Without a login the push click restarts at the welcome screen and finishes itself. After
        // a login the same click opens the notices.
        Intent click = new Intent(RuntimeEnvironment.getApplication(), MipushActivity.class).putExtra("body", "{}");
        MipushActivity push = Robolectric.buildActivity(MipushActivity.class, click).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertTrue(push.isFinishing());
        startServer(seed(notices(0)));
        login("yhdw");
        push = Robolectric.buildActivity(MipushActivity.class, click).setup().get();
        assertEquals(TodoAct.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }

    /** Feeds the scanner's camera one preview frame showing the text as a QR code. */
    static void scan(CaptureActivity scanner, String text) throws Exception {
        // The scanner's camera is a private field, read by reflection so a frame of the exact
        // preview size can be fed in.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 uses 12 bits per pixel, so a 640×480 preview needs 640×480×12/8 = 460800 bytes.
        // Only the first width×height bytes, the luma plane, are filled: 0 for dark modules and
        // 255 for light. The chroma bytes stay 0.
        byte[] frame = new byte[size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        // Hands the frame to the preview callback, the way a real preview frame would arrive.
        shadowOf(camera).invokePreviewCallback(frame);
    }

    @Test
    public void scannerReturnsTheDecodedTextAndBackCancels() throws Exception {
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A decoded frame finishes the scanner with RESULT_OK and returns the exact text under
        // KEY_DATA.
        scan(scanner, "http://tree.example/q?SERIALNUM=T0001");
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("http://tree.example/q?SERIALNUM=T0001", shadowOf(scanner).getResultIntent().getStringExtra(CaptureActivity.KEY_DATA));

        CaptureActivity cancelled = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Back with no scan gives RESULT_CANCELED.
        cancelled.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
    }
}
