/*
 * Lists the stock points of one unit, which arrives as "data" together with a yfkc bean. onCreate
 * reads both extras, binds a KcdAdapter, decides whether the title bar's right-hand text is shown,
 * and then calls queryData. queryData fetches the list by the unit's id and switches between the
 * list and an empty-state layout. A row tap opens either KcDetailAct or KcdDetailAct, chosen by
 * the user's "yhdw" role and the yfkc status. The same role-and-status test controls the
 * right-hand action, which opens KctbAct.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.KcdAdapter
import com.melvivia.ntpark.bean.JbdKcdQuery
import com.melvivia.ntpark.bean.KcDetailModel
import com.melvivia.ntpark.bean.KcdDetailBean
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.enums.XcKcEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.view.ActionBarView

/**
 * 查看库存点列表
 */
class KcdListAct : BaseActivity(), AdapterView.OnItemClickListener {

    /**
     * Its rows are KcdDetailBeans, appended by queryData and looked up by tap position in
     * onItemClick.
     */
    lateinit var adapter: KcdAdapter

    /**
     * This unit's id drives the query. It is forwarded as "data" to KctbAct and as "kcdw" to both
     * detail screens.
     */
    lateinit var bean: KcdwBean

    lateinit var yfkcBean: YfKcVo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kcd_list)

        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        bean = intent.getSerializableExtra("data") as KcdwBean

        yfkcBean = intent.getSerializableExtra("yfkc") as YfKcVo

        adapter = KcdAdapter(this, R.layout.item_kcdxx)

        val list: ListView = findViewById(R.id.list)
        list.adapter = adapter

        // The activity is its own item listener, so row taps go to onItemClick.
        list.onItemClickListener = this


        // tv_right is VISIBLE only when the user has the "yhdw" role and the status equals the
        // KC_WTJ or KC_YTJ code. Every other combination sets it to GONE. onItemClick repeats this
        // test.
        if (TokenUtil.hasRoleKey("yhdw")) {

            if (yfkcBean.status == XcKcEnum.KC_WTJ.code
                    || yfkcBean.status == XcKcEnum.KC_YTJ.code) {
                val tvRight: TextView = findViewById<ActionBarView>(R.id.ab_head).tv_right
                tvRight.visibility = View.VISIBLE
            } else {
                val tvRight: TextView = findViewById<ActionBarView>(R.id.ab_head).tv_right
                tvRight.visibility = View.GONE
            }
        } else {
            val tvRight: TextView = findViewById<ActionBarView>(R.id.ab_head).tv_right
            tvRight.visibility = View.GONE
        }

        // The listener is attached in every case. When tv_right is GONE it cannot be tapped.
        findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@KcdListAct, KctbAct::class.java)
                intent.putExtra("data", bean)
                startActivity(intent)
            }
        })
        // This runs once per onCreate, so the adapter list is still empty when results arrive.
        queryData()
    }

    /**
     * 查询数据
     */
    private fun queryData() {
        // The query carries only the unit id.
        val query = JbdKcdQuery(
            bean.id
        )
        val hb = RequestHB(query);
        OKHttpHelper.sendRequest(
            hb.getRequestInfo(
                "https://203.0.113.10/api/jjyf/kcd/list",
                RequestHB.GET
            ), object : ICallback {
                override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                    try {
                        val type = object : TypeToken<ResultTDataMd<KcDetailModel>>() {}.type
                        val md: ResultTDataMd<KcDetailModel> =
                            JsonHelper.parseObject(
                                responseInfo?.response,
                                type
                            )
                        // There are three outcomes. An OK reply with rows shows the list and fills
                        // it. An OK reply with an empty list shows rl_empty, and so does any other
                        // code. INVISIBLE hides the list but keeps its space in the layout.
                        if (ResultMd.CODE_OK == md.code) {
                            if (DataUtil.isEmpty(md.data.list)) {
                                val relEmpty: RelativeLayout = findViewById(R.id.rl_empty)
                                relEmpty.visibility = View.VISIBLE
                                val listView: ListView = findViewById(R.id.list)
                                listView.visibility = View.INVISIBLE
                            } else {
                                val relEmpty: RelativeLayout = findViewById(R.id.rl_empty)
                                relEmpty.visibility = View.INVISIBLE
                                val listView: ListView = findViewById(R.id.list)
                                listView.visibility = View.VISIBLE
                                // addAll appends rather than replaces. This is safe only because
                                // the list starts empty for the single call made from onCreate.
                                this@KcdListAct.adapter.list.addAll(md.data.list)
                            }
                            // The refresh runs on both OK branches, including the empty one.
                            adapter.notifyDataSetChanged()
                        } else {
                            val relEmpty: RelativeLayout = findViewById(R.id.rl_empty)
                            relEmpty.visibility = View.VISIBLE
                            val listView: ListView = findViewById(R.id.list)
                            listView.visibility = View.INVISIBLE
                        }

                    } catch (e: Exception) {
                        // A parse failure, or a null data field, leaves the views in their layout
                        // defaults.
                        e.printStackTrace()
                    }

                }

                override fun onCancel(requestInfo: RequestInfo) {}
                override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {}
                override fun onError(requestInfo: RequestInfo, e: HttpException?) {}
            })
    }

    /**
     * position indexes adapter.list directly. KcDetailAct opens only when the user has the "yhdw"
     * role and the status is KC_WTJ or KC_YTJ. If either condition fails, the tap falls through to
     * startKcdAct.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (TokenUtil.hasRoleKey("yhdw")) {
            if (yfkcBean.status == XcKcEnum.KC_WTJ.code
                    || yfkcBean.status == XcKcEnum.KC_YTJ.code) {
                val intent: Intent =
                    Intent(this@KcdListAct, KcDetailAct::class.java)
                // The adapter's rows are KcdDetailBeans, the type KcDetailAct reads back from
                // "data".
                intent.putExtra("data", adapter.list[position])
                intent.putExtra("kcdw", bean)
                intent.putExtra("yfkc", yfkcBean)
                startActivity(intent)
            } else {
                startKcdAct(adapter.list[position])
            }
        } else {
            startKcdAct(adapter.list[position])
        }
    }

    /**
     * 跳到库存点明细
     */
    private fun startKcdAct(kcdBean: KcdDetailBean) {
        // KcdDetailAct casts "data" to KcdDetailBean and "yfkc" to YfKcVo, so both extras must
        // keep these types.
        val intent: Intent =
            Intent(this@KcdListAct, KcdDetailAct::class.java)
        intent.putExtra("data", kcdBean)
        intent.putExtra("kcdw", bean)
        intent.putExtra("yfkc", yfkcBean)
        startActivity(intent)
    }
}
