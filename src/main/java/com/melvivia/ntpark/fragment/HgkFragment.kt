/*
 * Shows the signed-in user's profile card, a grid of menu entries read from the bundled hgk.json
 * asset, and the latest notice text, and routes grid taps to screens. initView fills the profile
 * first, then builds the grid and its click handling, then sends the notice request. Every step
 * finds views through requireView(), so the layout must already be inflated. The tapped entry is
 * kept in item, and entries with userFlag 2 open only for users who hold one of three roles.
 */
package com.melvivia.ntpark.fragment

import android.content.Intent
import android.os.Bundle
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
import com.melvivia.ntpark.bean.enums.RoleEnum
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

class HgkFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * Last tapped grid entry. onItemClick sets it before routing, and it stays null until the
     * first tap.
     */
    var item: MyItemModel?= null

    /**
     * Assigned inside the runOnUiThread block of initRcyhCard, so it is not initialised until that
     * block has run.
     */
    lateinit var rcyhAdapter: MyItemAdapter

    val REQUEST_CAPTURE = 1123

    /**
     * Reads the entry at the tapped position from the grid's adapter and opens its loadUrl through
     * RouteUtil. Example: an entry with userFlag 2 opens for a user holding HGK_KY, HGK_KZ or FGLD
     * and shows the no-auth toast for anyone else. An entry with any other userFlag, say 1, opens
     * with no role check.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val  adapter = (parent.adapter as MyItemAdapter)
        item = adapter.getItem(position)
        if (item!!.userFlag == 2){
            if (TokenUtil.hasRole(RoleEnum.HGK_KY.status) || TokenUtil.hasRole(RoleEnum.HGK_KZ.status)|| TokenUtil.hasRole(
                    RoleEnum.FGLD.status)){
                //路由加载
                RouteUtil.openAct(context, item!!.loadUrl)
            }else{
                Util.toast(this, R.string.hint_no_auth)
            }
        }else{
            RouteUtil.openAct(context, item!!.loadUrl)

        }
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_yhk, container, false)
    }

    override fun initView(view: View?) {
        initUserData()
        initRcyhCard()
        queryRecord()
    }

    private fun initRcyhCard() {
        // runOnUiThread runs the block at once on the UI thread and posts it from any other
        // thread, so the adapter may be attached after this method returns.
        activity?.runOnUiThread {
            rcyhAdapter = MyItemAdapter(context, R.layout.item_myused)
            val  inputStream = context?.assets?.open("hgk.json")
            val  jsonString: String = ReadAssetUtil.getStringFromInputStream (inputStream)
            val modelBean = JsonHelper.parseObject(jsonString, ModelBean::class.java)
            // Clearing first keeps entries from doubling if the block runs again. A null parse
            // result leaves the grid empty.
            rcyhAdapter.list.clear()
            if (modelBean != null) {
                rcyhAdapter.list.addAll(modelBean.items!!)
            }
            val gv = requireView().findViewById<GridView4ScrollView>(R.id.gv_sub_item)
            gv.setAdapter(rcyhAdapter)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_todo).setOnClickListener {
            startActivity(Intent(context, TodoAct::class.java))
        }
        // The listener goes on the same grid outside the posted block, so taps reach onItemClick
        // once the adapter is attached.
        val gv = requireView().findViewById<GridView4ScrollView>(R.id.gv_sub_item)
        gv.onItemClickListener = this
    }

    private fun initUserData() {
        val user = TokenUtil.user
        // With no cached user the profile fields keep their layout text, but the logout button
        // below is still wired.
        if (user != null) {
            val tvName = requireView().findViewById<TextView>(R.id.tv_name)
            tvName.text = user.nickName
            val tvPhone = requireView().findViewById<TextView>(R.id.tv_phone)
            tvPhone.text = user.phonenumber
            // Sex code "0" shows the male label, and any other value, null included, shows the
            // other label.
            if ("0" == user.sex) {
                val tvSex = requireView().findViewById<TextView>(R.id.tv_sex)
                tvSex.setText(R.string.sex_man)
            }else {
                val tvSex = requireView().findViewById<TextView>(R.id.tv_sex)
                tvSex.setText(R.string.sex_feman)
            }
            val tvComp = requireView().findViewById<TextView>(R.id.tv_comp)
            tvComp.text = user.dept.deptName
            // Only the first role's name is shown, and only when DataUtil reports the role list as
            // not empty.
            if (DataUtil.isNotEmpty(user.roles)){
                val tvDept = requireView().findViewById<TextView>(R.id.tv_dept)
                tvDept.text = user.roles[0].roleName
            }
        }
        // Logout clears the login state, opens LoginAct with FLAG_ACTIVITY_CLEAR_TOP and finishes
        // the host activity.
        requireView().findViewById<NormalButton>(R.id.btn_sb).setOnClickListener {
            TokenUtil.quitLogin()
            val intent = Intent(context, LoginAct::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            activity?.finish()
        }
    }

    private fun queryRecord() {
        val conseListBean = QueryConseListBean(1)
        // Page size 1 asks for a single row, which is the only one displayed.
        conseListBean.pageSize = 1
        val requestHB = RequestHB(conseListBean)
        val requestInfo = requestHB.getRequestInfo("https://203.0.113.10/api/jjyf/notice/list", RequestHB.GET)
        OKHttpHelper.sendRequest(requestInfo, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<NoticeBean>>>() {}.type
                    val result = JsonHelper.parseObject(
                        responseInfo?.response,
                        type
                    ) as ResultTMd<List<NoticeBean>>
                    // tv_todo changes only when the code equals CODE_OK and rows has at least one
                    // entry. Otherwise it keeps its text.
                    if (ResultMd.CODE_OK == result.code && result.rows!= null && !result.rows.isEmpty()){
                        val tvTodo = requireView().findViewById<TextView>(R.id.tv_todo)
                        tvTodo.text = result.rows[0].msgContent
                    }
                }catch (e : Exception){
                    // A parse or cast failure is only logged, and the view is left untouched.
                    e.printStackTrace()
                }
            }

            // Errors, cached replies and cancellations do nothing, so tv_todo keeps its layout
            // text in those cases.
            override fun onError(requestInfo: RequestInfo?, httpException: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

        })
    }

}
