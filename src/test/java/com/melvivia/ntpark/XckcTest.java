package com.melvivia.ntpark;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvivia.ntpark.activity.JbKcListAct;
import com.melvivia.ntpark.activity.XckcAct;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35: a contractor sees the on-site survey jobs and their units, and submits a survey for review. */
@RunWith(RobolectricTestRunner.class)
public class XckcTest extends SurveyTestBase {

    /**
     * Job 1 is in dept 201, which is yhdw's dept in seed(); job 2 is in dept 999, so the job list
     * expects only one row. Units 11 and 12 belong to job 1 and unit 13 to job 2, which gives two
     * units on the survey screen. Unit 11 carries areas 12.5 and 3, while unit 12 carries none and
     * shows the not-filled text.
     */
    private static final String SEED = q("{'jbd':["
            + "{'id':1,'deptId':201,'sqgs':'南通市政','xzxksx':'管线改造','yflx':'0','jbrq':'2024-05-06 09:00:00','kcrq':'2024-05-10 09:00:00','status':0},"
            + "{'id':2,'deptId':999,'sqgs':'他单位','jbrq':'2024-05-06 09:00:00','kcrq':'2024-05-10 09:00:00','status':0}],"
            + "'jbdry':[{'id':11,'jbdId':1,'positionName':'西侧','areaName':'崇川片区','tenderName':'一标段','kcNum':1,'kctb':1,'lsLdMj':'12.5','yjLdMj':'3'},"
            + "{'id':12,'jbdId':1,'positionName':'东侧','kcNum':0,'kctb':0},{'id':13,'jbdId':2,'positionName':'别处','kctb':0}]}");

    @Test
    public void seeUnitsAndSubmitTheSurveyForReview() throws Exception {
        startServer(seed(SEED));
        login("yhdw");
        JbKcListAct jobs = Robolectric.buildActivity(JbKcListAct.class).setup().get();
        ListView list = jobs.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Job 1's yflx of '0' appears as the temporary-use label.
        assertEquals("临时", ((TextView) row(list, 0).findViewById(R.id.tv_yflx)).getText().toString());
        clickRow(list, 0);

        XckcAct survey = open(jobs, XckcAct.class);
        ListView units = survey.findViewById(R.id.list);
        waitUntil(() -> units.getAdapter().getCount() == 2);
        assertEquals("临时占用：12.5m2 永久占用：3m2", ((TextView) row(units, 0).findViewById(R.id.tv_mj)).getText().toString());
        assertEquals("未填报", ((TextView) row(units, 1).findViewById(R.id.tv_mj)).getText().toString());
        assertEquals("未提交", ((TextView) survey.findViewById(R.id.tv_qszt)).getText().toString());
        View submit = survey.findViewById(R.id.nbSubmit);
        assertEquals(View.VISIBLE, submit.getVisibility());

        submit.performClick();
        waitUntil(survey::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(survey).getResultCode());
        assertEquals(1L, ((Number) StandInServer.rows("jbd").get(0).get("status")).longValue());
        assertEquals(0L, ((Number) StandInServer.rows("jbd").get(1).get("status")).longValue());
    }
}
