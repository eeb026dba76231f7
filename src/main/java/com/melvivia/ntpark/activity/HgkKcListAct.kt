/*
 * Shows a paged list of YfKcVo records fetched by POST, with pull-to-refresh and load-more, and
 * opens HgkDwListAct for the row the user taps. The adapter holds both the rows and the current
 * page number. The refresh and load-more listeners set that page number and then call queryRecord.
 * Its callback then closes the matching indicator, shows or hides the empty view, and appends the
 * rows. Load-more stays on only while the server keeps returning full pages of ten.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.HgkKcListAdapter
import com.melvivia.ntpark.bean.QueryConseListBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTMd
import com.melvivia.ntpark.bean.YfKcVo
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
import kotlinx.android.synthetic.main.act_case_list.*

class HgkKcListAct : BaseActivity(), AdapterView.OnItemClickListener {
    // Shared state: the rows and pageNo live here, and queryRecord reads pageNo when it builds
    // each request, so pageNo must be set before every call.
    lateinit var adapter: HgkKcListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_case_list)
        ab_head.tv_title.setText(R.string.str_xckc)
        ab_head.iv_left.setOnClickListener { finish() }

        adapter = HgkKcListAdapter(this, R.layout.item_hgkc)
        list.adapter = adapter
        list.setOnItemClickListener(this)
        // A refresh returns to page 1 and turns load-more back on, because an earlier short page
        // may have turned it off; a short first page turns it off again in onSuccess.
        refreshLayout.setOnRefreshListener {
            adapter.pageNo = 1
            queryRecord()
            refreshLayout.setEnableLoadMore(true)
        }
        refreshLayout.setOnLoadMoreListener{
            // The page number is raised before the request; a failed load-more steps it back, so
            // the next pull asks for that page again.
            adapter.pageNo++
            queryRecord()
        }
        // Initial load, using whatever page number the adapter starts with.
        queryRecord()
    }

    private fun queryRecord() {
        // The request body carries only the page number, so the page requested is whatever pageNo
        // holds at this moment.
        var bean = QueryConseListBean(adapter.pageNo)
        var req = RequestHB(bean)
        OKHttpHelper.sendRequest(req.getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/hgklist",
                RequestHB.POST), object : ICallback {
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                // The page number that Util.listFailed returns replaces the current one.
                adapter.pageNo = Util.listFailed(this@HgkKcListAct, refreshLayout, adapter.pageNo)
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // The anonymous TypeToken subclass keeps the full generic type at runtime, so
                    // JsonHelper can build a List of YfKcVo rather than untyped maps.
                    val type = object : TypeToken<ResultTMd<List<YfKcVo>>>() {

                    }.type
                    // If the response or the parse result is null, md!! throws into the catch
                    // below, which only prints the stack trace and calls neither finishRefresh nor
                    // finishLoadMore.
                    val md = JsonHelper.parseObject(responseInfo?.response, type) as ResultTMd<List<YfKcVo>>?
                    if (ResultMd.CODE_OK == md!!.code) {
                        // Page 1 means an initial load or a refresh, so the old rows are cleared
                        // and the new page replaces them; the empty view is toggled only on this
                        // path.
                        if (adapter.pageNo ==1){
                            adapter.clear()
                            refreshLayout.finishRefresh()
                            if (DataUtil.isEmpty(md.rows)){
                                rl_empty.visibility = View.VISIBLE
                                list.visibility = View.INVISIBLE
                            }else{
                                rl_empty.visibility = View.INVISIBLE
                                list.visibility = View.VISIBLE
                            }
                        }else{
                            refreshLayout.finishLoadMore()
                        }
                        // Pages are taken to hold ten rows. If page 3 returns 7 rows, they are
                        // appended and load-more is turned off. If it returns exactly 10,
                        // load-more stays on, and an empty next page is what finally turns it off.
                        if  (DataUtil.isNotEmpty(md.rows)) {
                            if (md.rows.size < 10 ){
                                refreshLayout.setEnableLoadMore(false)
                            }
                            adapter.list.addAll(md.rows)
                        } else {
                            refreshLayout.setEnableLoadMore(false)
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-OK code on page 1 hides the list without clearing the adapter. On
                        // a later page, pageNo is stepped back so the next pull asks for the same
                        // page again.
                        if (adapter.pageNo ==1){
                            refreshLayout.finishRefresh()
                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.INVISIBLE
                        }else{
                            refreshLayout.finishLoadMore()
                            adapter.pageNo--
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }
        })
    }

    // The tapped row goes to HgkDwListAct under the extra key "data".
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var intent = Intent(this,HgkDwListAct::class.java)
        intent.putExtra("data",adapter.getItem(position))
        startActivity(intent)
    }

}
