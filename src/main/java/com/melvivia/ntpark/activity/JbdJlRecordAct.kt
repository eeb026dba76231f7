/*
 * Shows the records that belong to one HfListBean, which arrives serialized in the "data" extra.
 * onCreate reads that bean, attaches a JbdRecordAdapter to the list and calls queryRecord with the
 * bean's id. queryRecord sends a GET request through OKHttpHelper. Its onSuccess parses the body
 * as ResultTDataMd holding a JbdwBean list and, on CODE_OK, fills the adapter and shows either the
 * list or rl_empty. Tapping a row opens DwJlRecordAct with that row's item, and both the click
 * handler and the callback depend on adapter being set in onCreate first.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.JbdRecordAdapter
import com.melvivia.ntpark.bean.HfListBean
import com.melvivia.ntpark.bean.JbdIdQuery
import com.melvivia.ntpark.bean.JbdwBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import kotlinx.android.synthetic.main.act_jbd_record.*

class JbdJlRecordAct : BaseActivity(),AdapterView.OnItemClickListener {

    // Assigned in onCreate before the request is sent or any row can be tapped; reading it earlier
    // throws UninitializedPropertyAccessException.
    lateinit var adapter : JbdRecordAdapter

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(this, DwJlRecordAct::class.java)
        // Uses the same "data" key that this screen reads its own input from.
        intent.putExtra("data", adapter.getItem(position))
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_jbd_record)
        ab_head.iv_left.setOnClickListener { finish() }
        // The non-null cast throws if the extra is missing or is not an HfListBean, so callers
        // must always supply one.
        val hfListBean = intent.getSerializableExtra("data") as HfListBean
        adapter = JbdRecordAdapter(
            this@JbdJlRecordAct,
            R.layout.item_jbdw
        )

        list.adapter = adapter
        list.onItemClickListener = this
        // Loaded once per onCreate; this screen has no refresh or paging.
        queryRecord(hfListBean.id)
    }

    private fun queryRecord(id: Long) {
        val query = JbdIdQuery(id)
        val hb = RequestHB(query)
        val info: RequestInfo = hb.getRequestInfo("https://203.0.113.10/api/jjyf/rz/getDwList", RequestHB.GET)
        OKHttpHelper.sendRequest(info, object : ICallback {

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {

                    // The anonymous TypeToken subclass keeps the generic arguments at runtime, so
                    // Gson can build JbdwBean objects inside the list instead of plain maps.
                    val type = object : TypeToken<ResultTDataMd<List<JbdwBean>>>() {}.type
                    // A null parse result makes !! throw, and the catch below absorbs it, so the
                    // views stay as they were.
                    val response = JsonHelper.parseObject<ResultTDataMd<List<JbdwBean>>>(responseInfo?.response, type)!!
                    // Any other code leaves both views exactly as the layout set them.
                    if (ResultMd.CODE_OK == response.code)
                    {
                        if (DataUtil.isNotEmpty(response.data)) {
                            // Appends instead of replacing, which is fine because the adapter is
                            // new and this request runs only once.
                            adapter.list.addAll(response.data)
                            adapter.notifyDataSetChanged()
                            rl_empty.visibility=View.GONE
                            list.visibility=View.VISIBLE
                        } else {
                            rl_empty.visibility=View.VISIBLE
                            list.visibility=View.GONE
                        }
                    }
                } catch (e: Exception) {
                    // Parse and view errors are only logged.
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo) {

            }

            override fun onError(requestInfo: RequestInfo, e: HttpException) {

            }
        })
    }
}
