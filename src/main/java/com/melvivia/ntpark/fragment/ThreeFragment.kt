/*
 * Shows the signed-in user's profile, a grid of entries loaded from the bundled three.json asset,
 * and the first notice text returned by the server, and also handles logout and clicks on grid
 * entries. initView fills the profile first, then builds the grid adapter and its click listener,
 * then sends the notice request, whose callback writes into tv_todo. A grid entry either opens its
 * loadUrl through RouteUtil directly or, when its userFlag is 1, opens CaptureActivity first. The
 * clicked entry is kept in item so that onActivityResult can send the scanned serial number to
 * that entry's loadUrl.
 */
package com.melvivia.ntpark.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.activity.LoginAct
import com.melvivia.ntpark.activity.TodoAct
import com.melvivia.ntpark.adapter.MyItemAdapter
import com.melvivia.ntpark.bean.ModelBean
import com.melvivia.ntpark.bean.MyItemModel
import com.melvivia.ntpark.bean.NoticeBean
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseFragment
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.ReadAssetUtil
import com.melvivia.ntpark.util.RouteUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.GridView4ScrollView
import com.melvivia.ntpark.view.NormalButton
import com.melvivia.ntpark.zxlib.CaptureActivity

class ThreeFragment : BaseFragment(), AdapterView.OnItemClickListener {
    lateinit var rcyhAdapter: MyItemAdapter
    /**
     * Set on every grid click and read again in onActivityResult after the scanner returns, so it
     * must still hold the entry that started the scan.
     */
    var item: MyItemModel? = null
    /**
     * Request code given to startActivityForResult; onActivityResult ignores results that carry
     * any other code.
     */
    val REQUEST_CAPTURE = 1123
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_three, container, false)
    }

    override fun initView(view: View?) {
        initUserData()
        initRcyhCard()
        queryRecord()
    }

    private fun initRcyhCard() {
        // runOnUiThread runs the block at once on the main thread and queues it otherwise; the
        // click listener below reads the grid's own adapter, so it does not depend on when
        // rcyhAdapter is assigned.
        activity?.runOnUiThread {
            this@ThreeFragment.rcyhAdapter =
                MyItemAdapter(
                    context,
                    R.layout.item_myused
                )
            var inputStream = context?.assets?.open("three.json")
            var text = ReadAssetUtil.getStringFromInputStream(inputStream)
            var data = JsonHelper.parseObject(text, ModelBean::class.java)
            // Clearing before adding prevents duplicate entries if this block runs again; when
            // parsing yields null, the grid stays empty.
            this@ThreeFragment.rcyhAdapter.list.clear()
            if (data != null) {
                this@ThreeFragment.rcyhAdapter.list.addAll(data.items)
            }
            view!!.findViewById<GridView4ScrollView>(R.id.gv_sub_item).adapter = rcyhAdapter
        }
        view!!.findViewById<RelativeLayout>(R.id.rl_todo).setOnClickListener { startActivity(Intent(context, TodoAct::class.java)) }
        view!!.findViewById<GridView4ScrollView>(R.id.gv_sub_item).onItemClickListener = this@ThreeFragment
    }

    private fun initUserData() {
        // With no stored user, the profile views keep their layout defaults, but the logout button
        // is still wired.
        var userModel = TokenUtil.user
        if (null != userModel) {
            view!!.findViewById<TextView>(R.id.tv_name).setText(userModel.nickName)
            view!!.findViewById<TextView>(R.id.tv_phone).setText(userModel.phonenumber)
            // Only the exact string "0" selects sex_man; any other value, null included, shows
            // sex_feman.
            if ("0" == userModel.sex) view!!.findViewById<TextView>(R.id.tv_sex).setText(R.string.sex_man)
            else view!!.findViewById<TextView>(R.id.tv_sex).setText(R.string.sex_feman)
            view!!.findViewById<TextView>(R.id.tv_comp).setText(userModel.dept.deptName)
            // Only the first role's name is shown, and only when DataUtil reports the list as
            // non-empty, so roles[0] is never read from an empty list.
            if (DataUtil.isNotEmpty(userModel.roles)) view!!.findViewById<TextView>(R.id.tv_dept).setText(userModel.roles[0].roleName)

        }
        view!!.findViewById<NormalButton>(R.id.btn_sb).setOnClickListener {
            // Login state is cleared before LoginAct starts, and the host activity is then
            // finished so it does not stay behind it.
            TokenUtil.quitLogin()
            var intent = Intent(context, LoginAct::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            activity?.finish()
        }

    }


    private fun queryRecord() {
        // The page size is 1 because only the first returned row is ever displayed.
        var pagerQuery = QueryConseListBean(1)
        pagerQuery.pageSize = 1
        var hb = RequestHB(pagerQuery)
        var request =
                hb.getRequestInfo("https://203.0.113.10/api/jjyf/notice/list", RequestHB.GET)
        OKHttpHelper.sendRequest(request, object : ICallback {
            // The cancel, error and cache callbacks do nothing, so in those cases tv_todo keeps
            // its previous text.
            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {

                    // The anonymous TypeToken subclass keeps the full generic type
                    // ResultTMd<List<NoticeBean>> at runtime, so the parser can build the nested
                    // list.
                    val typeToken = object : TypeToken<ResultTMd<List<NoticeBean>>>() {

                    }.type
                    var resultM = JsonHelper.parseObject(responseInfo?.response, typeToken)as ResultTMd<List<NoticeBean>>
                    // The text is set only when the code equals CODE_OK and rows holds at least
                    // one notice; a parse failure or failed cast goes to the catch and leaves the
                    // view unchanged.
                    if (ResultMd.CODE_OK == resultM.code) {
                        if (resultM.rows != null && resultM.rows.size > 0) {
                            view!!.findViewById<TextView>(R.id.tv_todo).setText( resultM.rows.get(0).msgContent)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The cast holds because initRcyhCard gives the grid a MyItemAdapter before this listener
        // is attached.
        val adapter = parent.adapter as MyItemAdapter
        item = adapter.getItem(position)
        // A userFlag of 1 marks entries that need a scan first; every other value opens loadUrl
        // right away.
        if (item!!.userFlag == 1) {
            startActivityForResult(Intent(context, CaptureActivity::class.java), REQUEST_CAPTURE)
        } else {
            RouteUtil.openAct(context, item!!.loadUrl)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Results from other requests, and cancelled scans, fall through without any action.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAPTURE) {
            val text = data!!.getStringExtra(CaptureActivity.KEY_DATA)
            // A scan is accepted only if it is non-empty, starts with "http" and contains
            // "SERIALNUM"; anything else shows the right_str toast and opens nothing.
            if (TextUtils.isEmpty(text) || !text!!.startsWith("http") || !text.contains("SERIALNUM")) {
                Util.toast(this, R.string.right_str)
            } else {
                // the serial number follows the first '=' of the scanned URL
                val id = text.substring(text.indexOf("=") + 1)
                // If the text has no '=', indexOf returns -1 and the whole scan becomes the id; if
                // the only '=' comes right before A1 at the end, the id is "A1".
                RouteUtil.openActWithStrData(context, item!!.loadUrl, id)
            }

        }

    }
}
