/*
 * Covers editing and viewing survey points: a point is editable only when the job status is 0 and
 * the login is the contractor "yhdw", and view-only otherwise. points() builds the point list from
 * a unit with a given kctb and a job with a given status, and editFirstPoint() clicks the first
 * row into the edit screen. The edit tests add a green-land entry and a gallery photo, submit a
 * point whose green land is null, edit seedling specs, keep photos intact when an upload is
 * deleted or fails, and view a photo and come back. The view test checks that status 2, or the
 * "hgk" login, leads to the read-only detail with every edit control hidden.
 */
package com.melvivia.ntpark;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvivia.ntpark.activity.KcDetailAct;
import com.melvivia.ntpark.activity.KcdDetailAct;
import com.melvivia.ntpark.activity.KcdListAct;
import com.melvivia.ntpark.activity.LdDetailAct;
import com.melvivia.ntpark.activity.MmDetailAct;
import com.melvivia.ntpark.bean.KcdwBean;
import com.melvivia.ntpark.bean.KctbBean;
import com.melvivia.ntpark.bean.YfKcVo;
import com.melvivia.ntpark.photoup.PhotoController;
import com.melvivia.ntpark.photoup.PhotoPickerActivity;
import com.melvivia.ntpark.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J37 and J38: a survey point is edited by its contractor while the survey is open, and only viewed otherwise. */
@RunWith(RobolectricTestRunner.class)
public class KcDetailTest extends SurveyTestBase {

    /**
     * The %s is filled by String.format with the point's image paths. The ld object must match the
     * text replaced in the null-green-land test character for character, or that replacement does
     * nothing.
     */
    private static final String POINT = q("{'kcd':[{'id':7,'kcDwId':7,'jbdRyId':21,'name':'西侧花坛','kcRemark':'开挖约1.5米','kcImage':'%s',"
            + "'kcKcd':{'kcDwId':7,'jbdRyId':21,'name':'西侧花坛','kcRemark':'开挖约1.5米','lsLdMj':12.5,'yjLdMj':0},"
            + "'ld':{'ldList':[{'type':'临时占用','ldms':'花坛','area':'12.5','lhmj':'10','pzmj':'2.5','chmj':'0','hmcmj':'0'}]},"
            + "'mm':{'mmList':[{'type':'临时占用','name':'红叶石楠','unit':'株','num':3}]},'ss':{'ssList':[]}}]}");

    /**
     * Most tests use kctb 1; only the photo-viewing test passes 2.
     */
    private static KcdListAct points(int status) {
        return points(status, 1);
    }

    /**
     * The unit is passed under "data" and the job under "yfkc"; tests use job status 0 for an open
     * survey and 2 for a closed one.
     */
    private static KcdListAct points(int status, int kctb) {
        KcdwBean unit = new Gson().fromJson(q("{'id':21,'jbdId':1,'kctb':" + kctb + "}"), KcdwBean.class);
        YfKcVo job = new Gson().fromJson(q("{'id':1,'status':" + status + "}"), YfKcVo.class);
        return Robolectric.buildActivity(KcdListAct.class, new Intent().putExtra("data", unit).putExtra("yfkc", job)).setup().get();
    }

    /** Opens the first point of a unit under survey for editing. */
    private static KcDetailAct editFirstPoint(int kctb) throws Exception {
        // Job status 0 is the state in which the contractor may edit.
        KcdListAct list = points(0, kctb);
        ListView rows = list.findViewById(R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        clickRow(rows, 0);
        return open(list, KcDetailAct.class);
    }

    @Test
    public void editAPointsGreenLandAndGalleryPhotos() throws Exception {
        startServer(seed(String.format(POINT, "/2026/01/05/old.jpg")));
        login("yhdw");
        KcDetailAct edit = editFirstPoint(1);
        TextView nbLd = edit.findViewById(R.id.nbLd);
        // The green-land button changes to str_ytbld only after the point's green land has loaded,
        // so clicking earlier would open an empty list.
        waitUntil(() -> edit.getString(R.string.str_ytbld).contentEquals(nbLd.getText()));

        nbLd.performClick();
        LdDetailAct ld = open(edit, LdDetailAct.class);
        assertEquals(1, ((ListView) ld.findViewById(R.id.list)).getAdapter().getCount());
        ld.findViewById(R.id.tv_right).performClick();
        // This adds a permanent (rb_yj) entry described as "草坪" with an area of 4.
        fillDialog(R.id.rb_yj, R.id.tvBack, R.id.etMs, "草坪", R.id.etZymj, "4");
        ld.findViewById(R.id.nbSubmit).performClick();
        returnTo(edit, ld);

        GridView gv = edit.findViewById(R.id.gv);
        // The last grid cell is the add-photo cell, which opens the choice sheet.
        row(gv, gv.getAdapter().getCount() - 1).findViewById(R.id.imageview).performClick();
        pickSheetItem("图库");
        Intent gallery = waitForStarted(edit);
        assertEquals(PhotoPickerActivity.class.getName(), gallery.getComponent().getClassName());
        // The picker's PhotoController is taken from the launch intent, given one black JPEG and
        // sent back with the picker's own result code.
        PhotoController picked = (PhotoController) gallery.getSerializableExtra("photos");
        picked.addImage(jpeg(new File(edit.getCacheDir(), "DCIM/p1.jpg"), Color.BLACK).getPath());
        shadowOf(edit).receiveResult(gallery, PhotoPickerActivity.IMAGE_RESULT_CODE, new Intent().putExtra("photos", picked));
        // The point's server photo stays, and only the picked file is uploaded.
        waitUntil(() -> edit.getListPics().size() == 2);

        edit.findViewById(R.id.nbSubmit).performClick();
        waitUntil(edit::isFinishing);
        // Still one row, so the submit updated the point rather than adding one.
        assertEquals(1, StandInServer.rows("kcd").size());
        Map<String, Object> point = StandInServer.rows("kcd").get(0);
        assertEquals(2, ((List<?>) ((Map<?, ?>) point.get("ld")).get("ldList")).size());
        // The areas are totalled per type: the seeded temporary 12.5 stays and the added permanent
        // entry gives 4, so the expected text is "12.5 4".
        assertEquals("12.5 4", point.get("lsLdMj") + " " + point.get("yjLdMj"));
        String[] photos = ((String) point.get("kcImage")).split(",");
        // The old server path keeps its first place, and since only one file is stored, it was not
        // uploaded again.
        assertEquals("/2026/01/05/old.jpg", photos[0]);
        assertTrue(StandInServer.files().containsKey(photos[1]));
        assertEquals(1, StandInServer.files().size());
    }

    @Test
    public void aPointTheServerGivesWithoutGreenLandIsSubmitted() throws Exception {
        // The whole ld object is replaced by null, so the point arrives with no green land.
        startServer(seed(String.format(POINT, "/a.jpg").replace(
                q("{'ldList':[{'type':'临时占用','ldms':'花坛','area':'12.5','lhmj':'10','pzmj':'2.5','chmj':'0','hmcmj':'0'}]}"), "null")));
        login("yhdw");
        KcDetailAct edit = editFirstPoint(1);
        // With no green land, the seedling button's str_ytbmm text marks that loading has
        // finished.
        waitUntil(() -> edit.getString(R.string.str_ytbmm).contentEquals(((TextView) edit.findViewById(R.id.nbmm)).getText()));
        ((TextView) edit.findViewById(R.id.et_kcsm)).setText("开挖约2米");
        edit.findViewById(R.id.nbSubmit).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("开挖约2米", StandInServer.rows("kcd").get(0).get("kcRemark"));
    }

    @Test
    public void editingASeedlingShowsOnlyItsOwnSpecs() throws Exception {
        // The seed is empty because MmDetailAct is built directly from a KctbBean with two
        // seedlings: one with specP 3, the other with specTop 80 and no specP.
        startServer(seed("{}"));
        login("yhdw");
        KctbBean point = new Gson().fromJson(q("{'kcKcd':{'kcDwId':7},'mm':{'mmList':[{'name':'红叶石楠','specP':'3','unit':'株','num':3},"
                + "{'name':'黄杨','specTop':'80','unit':'株','num':2}]}}"), KctbBean.class);
        YfKcVo job = new Gson().fromJson(q("{'id':1,'status':0}"), YfKcVo.class);
        MmDetailAct mm = Robolectric.buildActivity(MmDetailAct.class, new Intent().putExtra("data", point).putExtra("yfkc", job)).setup().get();
        ListView list = mm.findViewById(R.id.list);
        row(list, 0).findViewById(R.id.btnEdit).performClick();
        // The same dialog reference is reused below, so the second row's edit is expected to
        // reopen this dialog with its fields reset.
        Dialog dlg = waitForDialog();
        assertEquals("3", text(dlg.getWindow().getDecorView(), R.id.etPj));
        dlg.findViewById(R.id.iv_close).performClick();
        row(list, 1).findViewById(R.id.btnEdit).performClick();
        // The second seedling has no specP, so the field must be empty rather than keep the first
        // seedling's "3".
        assertEquals("", text(dlg.getWindow().getDecorView(), R.id.etPj));
        dlg.findViewById(R.id.tvBack).performClick();
        // Saving without changes keeps the second seedling's height, shown as "高度:80".
        assertEquals("高度:80", text(row(list, 1), R.id.tv_mmgg));
    }

    @Test
    public void closedSurveysAndOtherRolesOnlyView() throws Exception {
        startServer(seed(String.format(POINT, "/a.jpg,/b.jpg")));
        login("yhdw");
        KcdListAct list = points(2);
        // With job status 2 the add button is hidden even for the contractor.
        assertEquals(View.GONE, list.findViewById(R.id.tv_right).getVisibility());
        ListView rows = list.findViewById(R.id.list);
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        clickRow(rows, 0);
        KcdDetailAct view = open(list, KcdDetailAct.class);
        assertEquals("西侧花坛", ((TextView) view.findViewById(R.id.tv_dwmc)).getText().toString());
        // The two comma-separated seeded paths give two photo rows.
        assertEquals(2, ((ListView) view.findViewById(R.id.list)).getAdapter().getCount());
        // The green-land list is loaded asynchronously; the test waits for it before opening the
        // green-land screen.
        waitUntil(() -> view.getTbBean().getLd().getLdList() != null);
        view.findViewById(R.id.nbLd).performClick();
        LdDetailAct ld = open(view, LdDetailAct.class);
        ListView lds = ld.findViewById(R.id.list);
        assertEquals(1, lds.getAdapter().getCount());
        // Row edit controls, the submit button and the add button are all hidden in view mode.
        assertEquals(View.GONE, row(lds, 0).findViewById(R.id.ll_edit).getVisibility());
        assertEquals(View.GONE, ld.findViewById(R.id.nbSubmit).getVisibility());
        assertEquals(View.GONE, ld.findViewById(R.id.tv_right).getVisibility());

        login("hgk");
        // Job status 0 would allow editing, but the "hgk" login still gets no add button and opens
        // the read-only detail.
        KcdListAct other = points(0);
        assertEquals(View.GONE, other.findViewById(R.id.tv_right).getVisibility());
        ListView otherRows = other.findViewById(R.id.list);
        waitUntil(() -> otherRows.getAdapter().getCount() == 1);
        clickRow(otherRows, 0);
        open(other, KcdDetailAct.class);
    }

    /** A new photo deleted during its upload, or whose upload fails, leaves the point's server photo as it is. */
    @Test
    public void pointPhotosKeepWhatIsSent() throws Exception {
        startServer(seed(String.format(POINT, "/a.jpg")));
        login("yhdw");
        KcDetailAct edit = editFirstPoint(1);
        // The point's single server photo must be loaded before the upload checks run.
        waitUntil(() -> edit.getListPics().size() == 1);
        deleteDuringUpload(edit, R.id.gv, "listPics");
        // After the deletion during upload, the only photo left is still the server's "/a.jpg".
        assertEquals("/a.jpg", edit.getListPics().get(0).getFileName());
        // With the server stopped, the next upload fails, which failedUploadLeavesTheGrid relies
        // on.
        StandInServer.stop();
        failedUploadLeavesTheGrid(edit, R.id.gv);
    }

    /** A point of a unit that was filled in more than once shows its photos read-only; viewing one and coming back keeps the screen. */
    @Test
    public void viewingAPhotoOfAFilledInUnitsPoint() throws Exception {
        startServer(seed(String.format(POINT, "/a.jpg")));
        login("yhdw");
        // kctb 2 puts the unit's point photos in read-only mode.
        KcDetailAct edit = editFirstPoint(2);
        GridView gv = edit.findViewById(R.id.gv);
        waitUntil(() -> gv.getAdapter().getCount() == 1);
        viewPhotoAndBack(edit, R.id.gv, 0);
        // Coming back from the photo viewer leaves the grid with the same single photo.
        assertEquals(1, gv.getAdapter().getCount());
    }
}
