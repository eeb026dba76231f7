package com.melvivia.ntpark;

import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvivia.ntpark.activity.LoginAct;
import com.melvivia.ntpark.activity.MainAct;
import com.melvivia.ntpark.activity.TodoAct;
import com.melvivia.ntpark.activity.WelcomeActivity;
import com.melvivia.ntpark.constants.TokenUtil;
import com.melvivia.ntpark.license.LicenseWebViewActivity;
import com.melvivia.ntpark.util.CacheUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActTest extends TestSupport {

    /**
     * An empty notice list is enough seed data for the login and user-info calls these tests need.
     */
    private static final String NOTICES = "{\"notice\":[]}";

    /**
     * Fills both fields, picks row unitType in the unit-type dialog and taps login. It returns
     * right away, so callers must wait for the asynchronous outcome.
     */
    private LoginAct loginAs(String name, String password, int unitType) throws Exception {
        LoginAct activity = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(password);
        activity.findViewById(R.id.tv_dwlx).performClick();
        ListView units = waitForDialog().findViewById(R.id.list);
        // The row index doubles as the item id.
        units.performItemClick(units.getChildAt(unitType), unitType, unitType);
        activity.findViewById(R.id.nb_login).performClick();
        return activity;
    }

    /**
     * Pops the next intent the activity started and gives its class name, or null when none was
     * started.
     */
    private static String next(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void logInHoldsUserTokenAndTenderAndOpensMain() throws Exception {
        startServer(seed(NOTICES));
        LoginAct activity = loginAs("yhdw", "123456", 0);
        // The next screen and the tender can arrive at different moments, so the test waits for
        // both before checking either.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && TokenUtil.userTenderBean != null);
        assertEquals(MainAct.class.getName(), next(activity));
        assertEquals("yhdw", TokenUtil.user.getUserName());
        assertEquals(1L, TokenUtil.userTenderBean.getTenderId());
        // A successful login is remembered by writing the user name into the login_model cache.
        assertTrue(CacheUtil.getData("login_model").contains("\"username\":\"yhdw\""));
    }

    @Test
    public void wrongPasswordOrUnitTypeShowsTheServersMessage() throws Exception {
        startServer(seed(NOTICES));
        LoginAct activity = loginAs("yhdw", "wrong", 0);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户不存在/密码错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // mmgs with unit type 0 is also refused. The refusal leaves the first screen without a
        // started activity and the token as an empty string.
        loginAs("mmgs", "123456", 0);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertNull(next(activity));
        assertEquals("", TokenUtil.token);
    }

    @Test
    public void userWithNoKnownRoleStaysOnLogin() throws Exception {
        startServer(seed(NOTICES));
        LoginAct activity = loginAs("guest", "123456", 0);
        String emptyRole = RuntimeEnvironment.getApplication().getString(R.string.empty_role);
        // A user the server knows but whose role maps to no tabs gets the empty_role message, and
        // no user is kept.
        waitUntil(() -> ShadowToast.showedToast(emptyRole));
        assertNull(next(activity));
        assertNull(TokenUtil.user);
    }

    /**
     * Needs no server: every check here is local to the form or starts another screen.
     */
    @Test
    public void passwordEyeClearIconsAndAgreementLinks() throws Exception {
        LoginAct activity = Robolectric.buildActivity(LoginAct.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);
        EditText pwd = activity.findViewById(R.id.et_pwd);
        name.setText("yhdw");
        pwd.setText("secret");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delname).getVisibility());
        activity.findViewById(R.id.iv_pwdvisiable).performClick();
        // The eye icon toggles between showing the password and masking it.
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.iv_pwdvisiable).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.iv_delname).performClick();
        activity.findViewById(R.id.iv_delpwd).performClick();
        assertEquals("", name.getText().toString());
        // After clearing, the password clear icon hides itself, because the field is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delpwd).getVisibility());

        activity.findViewById(R.id.tv_user_rule).performClick();
        Intent rules = shadowOf(activity).getNextStartedActivity();
        assertEquals(LicenseWebViewActivity.class.getName(), rules.getComponent().getClassName());
        // Both agreement links open the same web view screen, passing a bundled asset URL as
        // "data".
        assertEquals("file:///android_asset/user_rules.html", rules.getStringExtra("data"));
        activity.findViewById(R.id.tv_user_deal).performClick();
        assertEquals("file:///android_asset/user_deal.html", shadowOf(activity).getNextStartedActivity().getStringExtra("data"));
    }

    /**
     * Sets the two first-start values in STP_SP and stores a remembered login with the given
     * password, then starts the welcome screen so it replays that login.
     */
    private static WelcomeActivity startRemembering(String password) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("STP_SP", Context.MODE_PRIVATE).edit()
                .putString("FIRST_START_USER", "first").putString("FIRST_START_FLAG", "first").commit();
        CacheUtil.cacheValue("login_model", "{\"username\":\"yhdw\",\"password\":\"" + password + "\",\"companyFlag\":\"2\"}");
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    @Test
    public void rememberedLoginLogsInAgainAtStart() throws Exception {
        startServer(seed(NOTICES));
        WelcomeActivity activity = startRemembering("123456");
        assertEquals(MainAct.class.getName(), waitForStarted(activity).getComponent().getClassName());
        assertEquals("yhdw", TokenUtil.user.getUserName());
    }

    @Test
    public void rememberedLoginTheServerRefusesLandsOnLogin() throws Exception {
        startServer(seed(NOTICES));
        // A remembered password the server now rejects leads to the login screen instead of the
        // main screen.
        WelcomeActivity activity = startRemembering("changed");
        assertEquals(LoginAct.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rememberedLoginLandsOnLoginWhenTheReplyIsUnreadableOrUserInfoFails() throws Exception {
        // A one-element array, so the handler lambda sees the reply swapped in later. The first
        // reply's token is an object rather than a string.
        String[] loginReply = {"{\"code\":200,\"token\":{}}"};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Login requests get loginReply with status 200. Every other api path gets {} with status
        // 500, so the user-info call after a login always fails.
        server.createContext("/api/", exchange -> {
            boolean login = exchange.getRequestURI().getPath().endsWith("/login");
            byte[] reply = (login ? loginReply[0] : "{}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(login ? 200 : 500, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            // Port 0 let the system choose a free port, which is read back here and passed to the
            // app through the ntpark.server property.
            System.setProperty("ntpark.server", "http://127.0.0.1:" + server.getAddress().getPort());
            assertEquals(LoginAct.class.getName(), waitForStarted(startRemembering("123456")).getComponent().getClassName());
            loginReply[0] = "{\"code\":200,\"token\":\"t1\"}";
            // Now the token reads fine, but the failing user-info call still sends the welcome
            // screen to login.
            assertEquals(LoginAct.class.getName(), waitForStarted(startRemembering("123456")).getComponent().getClassName());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port bound for later
            // tests.
            server.stop(0);
        }
    }

    @Test
    public void replyWithCode401SendsTheUserToLogIn() throws Exception {
        startServer(seed(NOTICES));
        TokenUtil.token = "expired";
        Robolectric.buildActivity(TodoAct.class).setup();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("", TokenUtil.token);
    }
}
