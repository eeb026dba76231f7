/*
 * Lists records fetched page by page from the sswh list endpoint and opens FacilityDetailAct for a
 * tapped row. Pull-to-refresh resets the adapter's page counter to 1, and load-more advances it;
 * both then call queryFacilityList. That method sends the page number and, on reply, uses the same
 * counter to decide whether to replace the list or append to it. The counter on the adapter is the
 * only state shared between the listeners and the callback, so it must be set before each request.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.FaciltyAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YhRecordVo
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_conse_list.*
import java.lang.reflect.Type

class FacilityRecordAct : BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var adapter: FaciltyAdapter
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // FacilityDetailAct reads the same "data" key and casts it to YhRecordVo, so the key and
        // type must stay in step.
        val intent = Intent(this,FacilityDetailAct::class.java)
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        ab_head.tv_title.setText(R.string.str_whjl)
        ab_head.iv_left.setOnClickListener { finish() }
        adapter = FaciltyAdapter(this,R.layout.item_clean_record)
        list.adapter = adapter
        list.onItemClickListener = this
        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryFacilityList()
            // Load-more is switched back on after the reset because an earlier short or empty page
            // may have turned it off.
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener {
            // Advanced before the request; on failure the counter steps back, so the next
            // load-more asks for the same page again.
            adapter.pageNo++
            queryFacilityList()
        }
        queryFacilityList()
    }

    private fun queryFacilityList() {
        // The local value goes into the request, but the callback reads adapter.pageNo again when
        // the reply arrives.
        val pageNo: Int = adapter.pageNo
        val body = QueryConseListBean(pageNo)
        val hb = RequestHB(body)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/sswh/list",
            RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {}
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The TypeToken captures the full nested generic type, which a plain class
                    // literal cannot express after erasure.
                    val type: Type = object : TypeToken<ResultTMd<List<YhRecordVo>>>() {}.type
                    val md = JsonHelper.parseObject<ResultTMd<List<YhRecordVo>>>(
                        responseInfo?.response, type)!!
                    when (md.code) {
                        ResultMd.CODE_OK -> {
                            // On page 1 the list is cleared first, so a refresh replaces rows
                            // rather than appending; the empty view shows when rows are null or
                            // empty.
                            if (adapter.pageNo == 1) {
                                adapter.clear()
                                refreshLayout.finishRefresh();
                                if (DataUtil.isEmpty(md.rows)) {
                                    rl_empty.visibility = View.VISIBLE
                                    list.visibility = View.INVISIBLE
                                } else {
                                    rl_empty.visibility = View.INVISIBLE
                                    list.visibility = View.VISIBLE
                                }
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                            // With 7 rows load-more is switched off, and with 10 it stays on; null
                            // rows switch it off too.
                            if (md.rows != null) {
                                // A short page means there is nothing more to load
                                if (md.rows.size < 10) {
                                    refreshLayout.setEnableLoadMore(false)
                                }
                                adapter.list.addAll(md.rows)
                            } else {
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.notifyDataSetChanged()
                        }
                        else -> {
                            // A non-OK code on page 1 shows the empty view but leaves any earlier
                            // rows in the adapter; on later pages the counter is stepped back.
                            if (adapter.pageNo == 1) {
                                refreshLayout.finishRefresh()
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            } else {
                                refreshLayout.finishLoadMore()
                                adapter.pageNo--
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parse failures, including a null result reaching the !! above, end here and
                    // are only logged.
                    e.printStackTrace()
                }
            }

            // A network error stops the spinner and tells the user; cancels do nothing.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // The page counter takes whatever Util.listFailed returns for the current value.
                adapter.pageNo = Util.listFailed(this@FacilityRecordAct, refreshLayout, adapter.pageNo)
            }
            override fun onCancel(requestInfo: RequestInfo?) {}
        })
    }
}
