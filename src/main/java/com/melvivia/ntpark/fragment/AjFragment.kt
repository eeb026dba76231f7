/*
 * Screen showing the signed-in user's profile, a grid of entries and the latest notice. initView
 * fills the profile text from TokenUtil.user, builds the grid from the bundled ajsj.json asset,
 * and then requests one notice from the server. The notice text is set later in the network
 * callback. Tapping a grid entry routes to the entry's loadUrl, but only when
 * TokenUtil.userTenderBean is set.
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
import com.melvivia.ntpark.activity.TodoAct
import com.melvivia.ntpark.adapter.AjAdapter
import com.melvivia.ntpark.bean.ModelsBean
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

class AjFragment : BaseFragment(), AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // Without a userTenderBean only a toast is shown and nothing is opened.
        if (TokenUtil.userTenderBean == null) {
            Util.toast(this, R.string.str_no_bid)
        } else {
            val item = (parent.adapter as AjAdapter).getItem(position)
            RouteUtil.openAct(context, item.loadUrl)
        }
    }

    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_aj, container, false)
    }

    override fun initView(view: View) {
        initUserData()
        initRcyhCard()
        queryRecord()
    }

    /**
     * Assigned inside the runOnUiThread block, so reading it before that block runs throws.
     */
    lateinit var rcyhAdapter: AjAdapter
    private fun initRcyhCard() {
        // runOnUiThread runs the block at once on the UI thread and otherwise posts it. If
        // activity is null the block is skipped and the grid gets no adapter.
        activity?.runOnUiThread {
            rcyhAdapter = AjAdapter(context, R.layout.item_ajsj)
            val stringFromInputStream = ReadAssetUtil.getStringFromInputStream(context?.assets?.open("ajsj.json"))
            val jsonBean = JsonHelper.parseObject(stringFromInputStream, ModelsBean::class.java)
            // The list is cleared first, so calling this again does not duplicate entries. A null
            // parse result leaves the grid empty.
            rcyhAdapter.list.clear()
            if (jsonBean != null) {
                rcyhAdapter.list.addAll(jsonBean.items)
            }
            requireView().findViewById<GridView4ScrollView>(R.id.gv_sub_item).adapter = rcyhAdapter
        }
        // The click listener is set outside the block, so it is attached even when the adapter is
        // not.
        requireView().findViewById<GridView4ScrollView>(R.id.gv_sub_item).onItemClickListener = this

        requireView().findViewById<RelativeLayout>(R.id.rl_todo).setOnClickListener {
            startActivity(Intent(context, TodoAct::class.java))
        }

    }

    private fun initUserData() {
        // When the user is null the profile fields keep their layout defaults.
        val user = TokenUtil.user
        user?.let {
            requireView().findViewById<TextView>(R.id.tv_name).text = it.nickName
            requireView().findViewById<TextView>(R.id.tv_phone).text = it.phonenumber
            // Only "0" maps to sex_man. Any other value, including null, shows sex_feman.
            if ("0" == it.sex) {
                requireView().findViewById<TextView>(R.id.tv_sex).setText(R.string.sex_man)
            } else {
                requireView().findViewById<TextView>(R.id.tv_sex).setText(R.string.sex_feman)
            }
            requireView().findViewById<TextView>(R.id.tv_comp).text = it.dept.deptName

            // Only the first role's name is shown.
            if (DataUtil.isNotEmpty(it.roles)) {
                requireView().findViewById<TextView>(R.id.tv_dept).text = it.roles.get(0).roleName
            }
        }


    }


    private fun queryRecord() {
        // Page 1 with a page size of 1, so at most one notice is returned and shown.
        val request = QueryConseListBean(1)
        request.setPageSize(1)
        val requestHB = RequestHB(request)
        OKHttpHelper.sendRequest(requestHB.getRequestInfo("https://203.0.113.10/api/jjyf/notice/list",
                RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTMd<List<NoticeBean>>>() {}.type
                    // The cast is unchecked, so a body of the wrong shape fails only when rows are
                    // read. Parse or view errors fall into the catch and leave tv_todo unchanged.
                    val result = JsonHelper.parseObject<Any>(responseInfo?.response, type) as ResultTMd<List<NoticeBean>>
                    if (ResultMd.CODE_OK == result.code) {
                        if (result.rows != null && result.rows.size > 0) {
                            val noticeBean = result.rows.get(0)
                            // requireView throws IllegalStateException if the fragment's view is
                            // gone by the time the response arrives. The catch below absorbs it.
                            requireView().findViewById<TextView>(R.id.tv_todo).text = noticeBean.getMsgContent()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Errors, cache hits and cancellations are ignored, so tv_todo keeps its layout text.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }


}
