/*
 * Shows the details of one stock point that the caller passes in: its name, its remark, and a list
 * of images built from a comma-separated field. onCreate reads the "data" and "yfkc" extras, fills
 * the views, and wires three buttons that each open a detail screen with tbBean and yfkcBean. It
 * then starts a GET request keyed by the bean's kcDwId. A reply with the OK code replaces tbBean.
 * Until that happens, any button press passes the default KctbBean built in onCreate.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.ImgAdapter
import com.melvivia.ntpark.bean.KcdDetailBean
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.ListView4ScrollView
import com.melvivia.ntpark.view.NormalButton

/**
 * 查看库存点明细
 */
class KcdDetailAct : BaseActivity() {

    /**
     * Holds one image string per row. It is filled once in onCreate from kcImage.
     */
    lateinit var adapter: ImgAdapter

    lateinit var bean: KcdDetailBean

    lateinit var yfkcBean: YfKcVo

    lateinit var tbBean: KctbBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_kcd_detail)

        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The cast needs a KcdDetailBean under "data", which KcdListAct.startKcdAct supplies. A
        // missing extra or one of another type makes this cast throw.
        bean = intent.getSerializableExtra("data") as KcdDetailBean

        yfkcBean = intent.getSerializableExtra("yfkc") as YfKcVo

        // This is a placeholder until queryDwDetail succeeds. The click listeners read the field
        // when they are tapped, not when they are created, so they pick up the replacement.
        tbBean = KctbBean()

        adapter = ImgAdapter(this, R.layout.item_img)

        // A null or empty kcImage leaves the adapter empty. For example, "a.jpg,b.jpg" yields two
        // rows, "a.jpg" and "b.jpg".
        if (!TextUtils.isEmpty(bean.kcImage)) {
            val kcImage: String = bean.kcImage
            val list: List<String> = kcImage.split(",")
            adapter.list.addAll(list)
        }

        val list: ListView4ScrollView = findViewById(R.id.list)
        list.adapter = adapter

        val tvDwmc: TextView = findViewById(R.id.tv_dwmc)
        tvDwmc.text = bean.name
        val tvKcsm: TextView = findViewById(R.id.et_kcsm)
        tvKcsm.text = bean.kcRemark

        val nbLd: NormalButton = findViewById(R.id.nbLd)
        nbLd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The three buttons differ only in the activity they open. Each sends the current
                // tbBean as "data" and the incoming yfkcBean as "yfkc".
                var intent: Intent = Intent(this@KcdDetailAct, LdDetailAct::class.java)
                intent.putExtra("data", tbBean)
                intent.putExtra("yfkc", yfkcBean)
                startActivity(intent)
            }
        })
        val nbmm: NormalButton = findViewById(R.id.nbmm)
        nbmm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@KcdDetailAct, MmDetailAct::class.java)
                intent.putExtra("data", tbBean)
                intent.putExtra("yfkc", yfkcBean)
                startActivity(intent)
            }
        })
        val nbss: NormalButton = findViewById(R.id.nbss)
        nbss.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@KcdDetailAct, SsDetailAct::class.java)
                intent.putExtra("data", tbBean)
                intent.putExtra("yfkc", yfkcBean)
                startActivity(intent)
            }
        })
        // The request is sent last, after every view and listener is set up, so the callback only
        // has to swap tbBean.
        queryDwDetail()
    }

    /**
     * 查询单位详情
     */
    private fun queryDwDetail() {
        // The request has no body; the unit id is appended to the path instead.
        val hb = RequestHB<Any?>()
        OKHttpHelper.sendRequest(hb.getRequestInfo(
            "https://203.0.113.10/api/jjyf/kcd/" + bean.kcDwId,
            RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<KctbBean>>() {}.type
                    val md: ResultTDataMd<KctbBean> =
                        JsonHelper.parseObject(responseInfo?.response, type)
                    // Only the OK code replaces tbBean. Other codes and parse failures leave the
                    // previous value, and so does a null data field, because the !! throws and the
                    // catch below absorbs it.
                    if (ResultMd.CODE_OK == md.code) {
                        tbBean = md.data!!
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Cancel, cache and error replies are all ignored, so tbBean keeps whatever value it
            // had.
            override fun onCancel(requestInfo: RequestInfo) {}
            override fun onCache(requestInfo: RequestInfo, responseInfo: ResponseInfo?) {}
            override fun onError(requestInfo: RequestInfo, e: HttpException?) {}
        })
    }
}
