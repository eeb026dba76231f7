/*
 * Tests a patrol shift in XcyxcAct for yhdw, whose tender comes from the login. The first tap adds
 * one "xcgl" row, shows its start time and starts XcyLocReportService. A GPS fix then adds one
 * "xcglLoc" row carrying the tender id and the position. The second tap fills the row's overTime,
 * shows it and stops the service. A later fix adds no further row.
 */
package com.melvivia.ntpark;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melvivia.ntpark.activity.XcyxcAct;
import com.melvivia.ntpark.service.XcyLocReportService;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J39: a patrol shift is started and ended; while it is open the service reports each position. */
@RunWith(RobolectricTestRunner.class)
public class XcyxcTest extends SurveyTestBase {

    @Test
    public void startReportAndEndAPatrolShift() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        Application app = RuntimeEnvironment.getApplication();
        // allowLocation must run before the activity is built, since it clears the LocationManager
        // that LocationUtls keeps.
        allowLocation();

        XcyxcAct patrol = Robolectric.buildActivity(XcyxcAct.class).setup().get();
        TextView button = patrol.findViewById(R.id.tv_button);
        // The tender name shown is the one login() stored from the seed's tender 1.
        assertEquals("一标段", ((TextView) patrol.findViewById(R.id.tv_xcbd)).getText().toString());
        button.performClick();
        waitUntil(() -> StandInServer.rows("xcgl").size() == 1);
        Map<String, Object> shift = StandInServer.rows("xcgl").get(0);
        waitUntil(() -> shift.get("startTime").equals(text(patrol, R.id.tv_kssj)));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(patrol.getString(R.string.str_jsxc), button.getText().toString());
        // Robolectric only records the service start, so the service is built here with the same
        // intent to let it receive fixes.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(XcyLocReportService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(XcyLocReportService.class, started).create();
        moveTo(32.01, 120.86);
        waitUntil(() -> StandInServer.rows("xcglLoc").size() == 1);
        Map<String, Object> report = StandInServer.rows("xcglLoc").get(0);
        // moveTo takes latitude first, but the report reads tender, longitude, latitude: 32.01 and
        // 120.86 become "1 120.86 32.01".
        assertEquals("1 120.86 32.01", report.get("tenderId") + " " + report.get("longitude") + " " + report.get("latitude"));

        button.performClick();
        // overTime is "" while the shift is open, so the wait needs a non-empty value that also
        // matches the screen.
        waitUntil(() -> !"".equals(shift.get("overTime")) && shift.get("overTime").equals(text(patrol, R.id.tv_jssj)));
        assertEquals(patrol.getString(R.string.str_jswc), button.getText().toString());
        assertEquals(XcyLocReportService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // After the service stops, the main clock is moved 30 seconds ahead and another fix is
        // delivered. After a further 2 seconds and a short sleep for other threads, the row count
        // must still be 1.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        moveTo(32.05, 120.90);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(1, StandInServer.rows("xcglLoc").size());
    }
}
