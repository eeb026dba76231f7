/*
 * Shows the details of one case. The case arrives as a serialized CaseVo in the "data" intent
 * extra. onCreate wires two image grids, three dialogs and an action button, then queryDetail
 * fetches the case again by id and updateUI renders it. A dialog dismissal or an OK result from
 * CaseDealAct triggers another queryDetail, so the screen redraws after each action. Each
 * successful fetch replaces the data field, but the dialogs only receive the case through
 * setCaseVo in onCreate.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ShowImageAdapter
import com.melvivia.ntpark.bean.CaseVo
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.enums.CaseSource
import com.melvivia.ntpark.bean.enums.CaseStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.CaseBackDlg
import com.melvivia.ntpark.dialog.CaseJaDlg
import com.melvivia.ntpark.dialog.CaseYanDlg
import com.melvivia.ntpark.dialog.inter.OnDisListener
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DateUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton

class CaseDetailAct : BaseActivity(), AdapterView.OnItemClickListener, OnDisListener {
    /**
     * Each of the three dialogs registers this activity as its dismiss listener in onCreate. Both
     * codes are ignored, and every dismissal refetches the case.
     */
    override fun onDismiss(code: Int, dlg_code: Int) {
        queryDetail()
    }


    /**
     * This is the request code for PhotoViewerActivity. onActivityResult has no branch for it, so
     * the viewer's result changes nothing here.
     */
    private val IMAGE_DETAIL_CODE = 101


    /**
     * adapter fills the gv grid from xcImg and czAdapter fills the czgv grid from czImg. Each
     * adapter holds the same strings, in the same order, as its matching photo controller.
     */
    lateinit var adapter: ShowImageAdapter
    lateinit var czAdapter: ShowImageAdapter
    lateinit var caseBDlg: CaseBackDlg
    lateinit var caseJaDlg: CaseJaDlg
    lateinit var caseYDlg: CaseYanDlg

    /**
     * Each controller mirrors its adapter's list, so the viewer opens at the image whose grid
     * position was tapped.
     */
    lateinit var mPhotoController: PhotoController
    lateinit var czPhotoController: PhotoController

    /**
     * Both grids share this listener. Any parent other than gv is treated as czgv, and a null
     * parent throws at the !! operator.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (parent!!.id == R.id.gv) {
            PhotoViewerActivity.runActivityForResult(this, mPhotoController, position, false, IMAGE_DETAIL_CODE)
        } else {
            PhotoViewerActivity.runActivityForResult(this, czPhotoController, position, false, IMAGE_DETAIL_CODE)

        }
    }

    /**
     * The field starts as the intent's case and is replaced by the server copy on each successful
     * fetch. CaseDealAct receives whichever value is current when its button is clicked.
     */
    lateinit var data: CaseVo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_detail)
        // The cast throws if the extra is missing or is not a CaseVo.
        data = intent.getSerializableExtra("data") as CaseVo
        adapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.gv).adapter = adapter
        findViewById<GridView4ScrollView>(R.id.gv).onItemClickListener = this
        czAdapter = ShowImageAdapter(this, R.layout.item_images)
        findViewById<GridView4ScrollView>(R.id.czgv).adapter = czAdapter
        findViewById<GridView4ScrollView>(R.id.czgv).onItemClickListener = this
        caseBDlg = CaseBackDlg(this)
        caseBDlg.setCaseVo(data)
        caseBDlg.setOndissmissListener(this)
        caseYDlg = CaseYanDlg(this)
        caseYDlg.setCaseVo(data)
        caseYDlg.setOndissmissListener(this)
        caseJaDlg = CaseJaDlg(this)
        caseJaDlg.setCaseVo(data)
        caseJaDlg.setOndissmissListener(this)
        mPhotoController = PhotoController(3)
        // Both controllers are built with the same argument, one per grid.
        czPhotoController = PhotoController(3)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<NormalButton>(R.id.btn_ajht).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                caseBDlg.show()
            }
        })
        findViewById<NormalButton>(R.id.btn_yqsq).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                caseYDlg.show()
            }
        })
        findViewById<NormalButton>(R.id.btn_jajy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                caseJaDlg.show()
            }
        })

        findViewById<NormalButton>(R.id.btn_cztb).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@CaseDetailAct, CaseDealAct::class.java)
                intent.putExtra("data", data)
                startActivityForResult(intent, OPEN_DEAL)
            }
        })
        // This is the first fetch. Until it succeeds, the text views show whatever the layout
        // defines.
        queryDetail()
    }

    /**
     * This field is declared after onCreate, but Kotlin initializes it when the instance is
     * constructed, so the button listener already reads 100.
     */
    private val OPEN_DEAL: Int = 100
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, including those from CaseDealAct.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            OPEN_DEAL -> queryDetail()
            else -> {
            }
        }

    }


    /**
     * Sends a GET request with the case id appended to the path. Only onSuccess acts; cache, error
     * and cancel callbacks do nothing, so the screen keeps its previous contents.
     */
    private fun queryDetail() {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/sjxt/ajgl/" + data.id, RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The anonymous TypeToken subclass keeps the generic argument, so data is
                    // parsed as a CaseVo rather than a raw map.
                    val type = object : TypeToken<ResultTDataMd<CaseVo>>() {}.type
                    // A null parse result throws at the !! operator. The catch below only prints
                    // the stack trace, and data and the UI stay as they were.
                    val jsonResponseInfo = JsonHelper.parseObject<ResultTDataMd<CaseVo>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == jsonResponseInfo.code) {
                        data = jsonResponseInfo.data
                        updateUI(jsonResponseInfo.data)
                    } else {
                        Util.toast(this@CaseDetailAct, jsonResponseInfo.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace();
                }

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }
        });
    }

    /**
     * Rewrites every field from the given case, setting each visibility in both directions so that
     * a refetch can undo an earlier state.
     */
    private fun updateUI(data: CaseVo) {
        findViewById<TextView>(R.id.tv_date).text = DateUtil.formatDateStr(data.expectTime);
        findViewById<TextView>(R.id.tv_ajdz).text = data.caseLocation;
        findViewById<TextView>(R.id.tv_ajmc).text = data.caseName;
        findViewById<TextView>(R.id.tv_ajzt).text = CaseStatus.getStatusByCode(data.caseStatus);
        findViewById<TextView>(R.id.tv_ajly).text = CaseSource.getStatusByCode(data.source);
        findViewById<TextView>(R.id.tv_ajbh).text = data.caseNumber
        findViewById<TextView>(R.id.tv_cztime).text = data.czTime
        // A null or empty content string shows the hint_null string resource instead.
        if (TextUtils.isEmpty(data.czContent)) {
            findViewById<TextView>(R.id.tv_cznr).setText(R.string.hint_null)
        } else {
            findViewById<TextView>(R.id.tv_cznr).text = data.czContent
        }

        // Only the value 1 hides these two buttons; any other value, 0 included, shows them.
        if (data.delayShStatus == 1) {
            findViewById<NormalButton>(R.id.btn_yqsq).visibility = View.GONE
            findViewById<NormalButton>(R.id.btn_jajy).visibility = View.GONE
        } else {
            findViewById<NormalButton>(R.id.btn_yqsq).visibility = View.VISIBLE
            findViewById<NormalButton>(R.id.btn_jajy).visibility = View.VISIBLE
        }

        // Only the value 1 shows this image; any other value hides it.
        if (data.cldDbStatus == 1) {
            findViewById<ImageView>(R.id.iv_db).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_db).visibility = View.GONE
        }


        // As with cldDbStatus above, only 1 makes the image visible.
        if (data.ksCbStatus == 1) {
            findViewById<ImageView>(R.id.iv_cb).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_cb).visibility = View.GONE
        }

        // A status equal to DISTRIBUTION's code shows rl_deal and hides rl_cz; every other status
        // does the reverse.
        if (data.caseStatus == CaseStatus.DISTRIBUTION.code) {
            findViewById<RelativeLayout>(R.id.rl_deal).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_cz).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_deal).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_cz).visibility = View.VISIBLE
        }
        updateImg(data.xcImg);
        updateCzImg(data.czImg)
    }

    /**
     * The list and the controller are cleared before refilling, so a refetch does not append
     * duplicates. For example, "a.jpg,b.jpg" splits into two entries at positions 0 and 1 in both.
     * A null or empty string leaves both empty.
     */
    private fun updateCzImg(czImg: String?) {
        czAdapter.list.clear()
        czPhotoController.removeAllImage()
        if (!TextUtils.isEmpty(czImg)) {
            val images = czImg!!.split(",")
            czAdapter.list.addAll(images)
            czAdapter.notifyDataSetChanged()
            for (img in images) {
                czPhotoController.addImage(img)
            }
        }
    }

    /**
     * Works the same way as updateCzImg, and also toggles the hint_null text view. The hint is
     * hidden when there is at least one entry and shown when the string is null or empty.
     */
    private fun updateImg(xcImg: String?) {
        adapter.list.clear()
        mPhotoController.removeAllImage()
        if (!TextUtils.isEmpty(xcImg)) {
            val images = xcImg!!.split(",")
            adapter.list.addAll(images)
            adapter.notifyDataSetChanged()
            for (img in images) {
                mPhotoController.addImage(img)

            }
            findViewById<TextView>(R.id.hint_null).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.hint_null).visibility = View.VISIBLE
        }
    }


}
