/*
 * Shows a paged list of check records fetched from a remote endpoint, with pull-to-refresh and
 * load-more handled by SmartRefreshLayout. The adapter's pageNo is the shared paging state:
 * refresh sets it to 1, load-more increments it, and queryRecord sends that page number and merges
 * the response into the adapter. Page 1 results replace the list and switch between the list and
 * the empty view, while later pages are appended. Tapping a row opens CheckDetailAct with that
 * row's item.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.bean.ResultMd
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.CheckAdapter
import com.melvivia.ntpark.bean.KhResultModel
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import java.lang.reflect.Type

class CheckRecordAct : BaseActivity(), OnItemClickListener{
    /**
     * Holds both the rows and the current page number, so it must be created before any
     * queryRecord call.
     */
    lateinit var adapter:CheckAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_conse_list)
        findViewById<ActionBarView>(R.id.ab_head).tv_title.setText(R.string.str_khjl)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        })
        adapter = CheckAdapter(this, R.layout.item_check_record)
        findViewById<ListView>(R.id.list).adapter = adapter

        findViewById<ListView>(R.id.list).setOnItemClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Restarting at page 1 makes the success callback clear the old rows instead of
                // appending to them.
                adapter.pageNo = 1
                queryRecord()
                // Turns load-more back on, since an earlier short or empty page may have switched
                // it off.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object :
            OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; if the server answers with a non-OK code, the
                // callback steps it back so the same page is requested again next time.
                adapter.pageNo ++
                queryRecord()
            }

        })
        queryRecord()
    }

    private fun queryRecord() {
        // The request carries only the current page number taken from the adapter.
        var bean = QueryConseListBean(adapter.pageNo)
        var hb= RequestHB<QueryConseListBean>(bean)
        var info = hb.getRequestInfo(
        "https://203.0.113.10/api/daily/kh/dwDailyList", RequestHB.GET)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type: Type =
                        object : TypeToken<ResultTDataMd<KhResultModel?>?>() {}.getType()
                    val md = JsonHelper.parseObject<ResultTDataMd<KhResultModel>>(responseInfo?.response, type)
                    if (ResultMd.CODE_OK == md!!.code) {
                        // Only page 1 clears the adapter and finishes the refresh animation; other
                        // pages only finish the load-more animation.
                        if (adapter.pageNo == 1) {
                            adapter.clear()
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            // An OK response with no data on page 1 hides the list and shows the
                            // empty layout.
                            if (md.data == null) {
                                findViewById<RelativeLayout>(R.id.rl_empty).visibility= View.VISIBLE
                                findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                            } else {
                                findViewById<RelativeLayout>(R.id.rl_empty).visibility= View.INVISIBLE
                                findViewById<ListView>(R.id.list).visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                        }
                        if (md.data != null) {
                            // A page of fewer than 10 rows ends paging; for example, 7 rows are
                            // still appended but load-more is turned off, while exactly 10 rows
                            // leave it on.
                            if (md.data!!.list.size < 10) {  //最后一页
                                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                                    false
                                )
                            }
                            adapter.list.addAll(md.data!!.list)
                        } else {
                            // A missing data block on any page also stops further loading.
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(
                                false
                            )
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 shows the empty layout; on a later page, the
                        // rows already shown are kept.
                        if (adapter.pageNo == 1) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                            findViewById<RelativeLayout>(R.id.rl_empty).visibility= View.VISIBLE
                            findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                            adapter.pageNo--
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // Util.listFailed receives the refresh layout and the current page, and its return
                // value becomes the new page number.
                adapter.pageNo = Util.listFailed(this@CheckRecordAct, findViewById<SmartRefreshLayout>(R.id.refreshLayout), adapter.pageNo)
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

        })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The clicked item is passed under the key data, so CheckDetailAct reads it from that
        // extra.
        var intent = Intent(this, CheckDetailAct::class.java)
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)
    }
}
