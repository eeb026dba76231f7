package com.melvivia.ntpark;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.melvivia.ntpark.activity.AddLeaveAct;
import com.melvivia.ntpark.activity.AddLeaveNew;
import com.melvivia.ntpark.activity.LeaveDetailAct;
import com.melvivia.ntpark.activity.LeaveSpAct;
import com.melvivia.ntpark.dialog.TimePickerDlg;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave requests in days and in hours, and following one's own requests. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest extends TestSupport {

    /** Taps the field and picks the date in the date dialog it opens (month from 0). */
    private static void pickDate(View field, int year, int month, int day) throws Exception {
        // Clears Robolectric's record of shown dialogs, so the dialog found next is the one this
        // click opens and not one from an earlier pick.
        ShadowDialog.reset();
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) waitForDialog();
        // Months count from 0 here, so 4 is May and the field reads 2024-05-xx.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the date listener's posted work run so the field text and any day count are updated
        // before the caller reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * No reset here, because the time dialog is the one the preceding date pick opened.
     */
    private static void pickTime(int hour, int minute) throws Exception {
        Dialog dialog = waitForDialog();
        assertTrue(dialog instanceof TimePickerDlg);
        TimePicker picker = dialog.findViewById(R.id.tp_time);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Fills the reason and submits, then waits for the screen to finish. It returns the only
     * stored leave row, and fails if the server holds any other count.
     */
    private static Map<String, Object> submit(android.app.Activity activity, String reason) throws Exception {
        ((EditText) activity.findViewById(R.id.tv_yhnr)).setText(reason);
        activity.findViewById(R.id.btn_submit).performClick();
        waitUntil(activity::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandInServer.rows("leave").size());
        return StandInServer.rows("leave").get(0);
    }

    @Test
    public void leaveInDaysFromTheListIsStored() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        LeaveSpAct list = Robolectric.buildActivity(LeaveSpAct.class).setup().get();
        list.findViewById(R.id.tv_right).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(AddLeaveAct.class.getName(), intent.getComponent().getClassName());

        AddLeaveAct activity = Robolectric.buildActivity(AddLeaveAct.class, intent).setup().get();
        pickDate(activity.findViewById(R.id.tv_start), 2024, 4, 6);
        pickDate(activity.findViewById(R.id.btn_end), 2024, 4, 8);
        assertEquals("2024-05-06", text(activity, R.id.tv_start));
        // The 6th through the 8th counts both ends, giving 3 days, and the same 3 is stored as
        // qjts.
        assertEquals("3", text(activity, R.id.btn_detail_xb));
        Map<String, Object> row = submit(activity, "回老家办事");
        assertEquals("回老家办事", row.get("content"));
        // Day requests are stored with a 00:00:00 time on both ends.
        assertEquals("2024-05-06 00:00:00", row.get("startTime"));
        assertEquals("2024-05-08 00:00:00", row.get("overTime"));
        assertEquals(3L, row.get("qjts"));
        // The tenderId of 1 comes from the tender the login helper set up. New requests start at
        // status 0.
        assertEquals(1L, row.get("tenderId"));
        assertEquals(0L, row.get("status"));
    }

    @Test
    public void endBeforeStartIsRefused() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        AddLeaveAct activity = Robolectric.buildActivity(AddLeaveAct.class).setup().get();
        pickDate(activity.findViewById(R.id.tv_start), 2024, 4, 8);
        pickDate(activity.findViewById(R.id.btn_end), 2024, 4, 10);
        // Moving the end to the 6th, before the start on the 8th, is refused with a toast. The
        // refusal also clears the end field and the day count, where the end of the 10th had been
        // shown.
        pickDate(activity.findViewById(R.id.btn_end), 2024, 4, 6);
        assertEquals("结束时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(activity, R.id.btn_end) + text(activity, R.id.btn_detail_xb));
        ((EditText) activity.findViewById(R.id.tv_yhnr)).setText("回老家办事");
        activity.findViewById(R.id.btn_submit).performClick();
        // With the end cleared, the form counts as incomplete, and the screen stays open.
        assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The same in hours.
        AddLeaveNew hours = Robolectric.buildActivity(AddLeaveNew.class).setup().get();
        pickDate(hours.findViewById(R.id.tv_start), 2024, 4, 6);
        pickTime(8, 30);
        pickDate(hours.findViewById(R.id.btn_end), 2024, 4, 6);
        pickTime(12, 0);
        pickDate(hours.findViewById(R.id.btn_end), 2024, 4, 6);
        // Same rule for hours: an 08:00 end after an 08:30 start on the same day clears both the
        // end and the duration.
        pickTime(8, 0);
        assertEquals("", text(hours, R.id.btn_end) + text(hours, R.id.btn_detail_xb));
        // Neither screen stored anything.
        assertTrue(StandInServer.rows("leave").isEmpty());
    }

    @Test
    public void leaveInHoursWithTheTimePicker() throws Exception {
        startServer(seed("{}"));
        login("yhdw");
        AddLeaveNew activity = Robolectric.buildActivity(AddLeaveNew.class).setup().get();
        pickDate(activity.findViewById(R.id.tv_start), 2024, 4, 6);
        pickTime(8, 30);
        pickDate(activity.findViewById(R.id.btn_end), 2024, 4, 6);
        pickTime(12, 0);
        assertEquals("2024-05-06 08:30", text(activity, R.id.tv_start));
        assertEquals("2024-05-06 12:00", text(activity, R.id.btn_end));
        // 08:30 to 12:00 is 3.5 hours, written without a unit.
        assertEquals("3.5", text(activity, R.id.btn_detail_xb));
        Map<String, Object> row = submit(activity, "看牙医");
        assertEquals("看牙医", row.get("content"));
        assertEquals("2024-05-06 08:30:00", row.get("startTime"));
        assertEquals("2024-05-06 12:00:00", row.get("overTime"));
        assertEquals(1L, row.get("tenderId"));
    }

    @Test
    public void ownRequestsByPagesWithEachStatus() throws Exception {
        // Row 1 belongs to another user and must never be listed. Rows 2 to 13 are the user's own:
        // status is i%3, and only the non-zero statuses carry an approver, a time and an opinion.
        // For example, row 3 has status 0 and no approval fields, while row 4 has status 1 and
        // opinion 意见4.
        StringBuilder rows = new StringBuilder("{\"id\":1,\"content\":\"别人的\",\"status\":0,\"createBy\":\"guest\"}");
        for (int i = 2; i <= 13; i++) {
            rows.append(",{\"id\":").append(i).append(",\"content\":\"事由").append(i).append("\",\"startTime\":\"2024-04-")
                    .append(10 + i).append(" 00:00:00\",\"overTime\":\"2024-04-").append(11 + i).append(" 00:00:00\",\"qjts\":2,\"status\":")
                    .append(i % 3).append(i % 3 == 0 ? "" : ",\"approver\":\"张伟\",\"approveTime\":\"2024-04-09 16:20:00\",\"shyj\":\"意见" + i + "\"")
                    .append(",\"createBy\":\"yhdw\"}");
        }
        startServer(seed("{\"leave\":[" + rows + "]}"));
        login("yhdw");
        LeaveSpAct activity = Robolectric.buildActivity(LeaveSpAct.class).setup().get();
        ListView list = activity.findViewById(R.id.list);
        // Twelve own rows arrive as a first page of 10 and then 2 more after pulling up.
        waitUntil(() -> list.getCount() == 10);
        String[] status = {"未审核", "审核通过", "审核驳回"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Row i is request id i+2, so its status code is (i+2)%3, which indexes the label
            // array by code. Row 0 (id 2) shows status 2.
            assertEquals(status[(i + 2) % 3], text(row, R.id.tv_spzt));
            assertEquals("2天", text(row, R.id.tv_qjsc));
            assertEquals("yhdw", text(row, R.id.tv_qjr));
        }
        // Row 0 is id 2, whose start day is 10+2=12.
        assertEquals("2024-04-12", text(list.getAdapter().getView(0, null, list), R.id.tv_ksrq));
        pullUp(list);
        waitUntil(() -> list.getCount() == 12);

        // Expected details for ids 2, 3 and 4. Id 3 has no approval fields, so each of the three
        // fields shows 无. The approval time is shown as its date only.
        String[][] shown = {{"审核驳回", "张伟", "2024-04-09", "意见2"}, {"未审核", "无", "无", "无"}, {"审核通过", "张伟", "2024-04-09", "意见4"}};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
            LeaveDetailAct detail = Robolectric.buildActivity(LeaveDetailAct.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals("事由" + (i + 2), text(detail, R.id.tv_qjsy));
            assertEquals(shown[i][0], text(detail, R.id.tv_spzt));
            assertEquals(shown[i][1], text(detail, R.id.tv_spr));
            assertEquals(shown[i][2], text(detail, R.id.tv_spsj));
            assertEquals(shown[i][3], text(detail, R.id.tv_spbz));
        }
    }
}
