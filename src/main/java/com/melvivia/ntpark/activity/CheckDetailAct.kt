/*
 * Shows a detail page for the KhBean passed in under "data". queryDetail sends that bean's khMonth
 * and tenderId by GET. On an OK code, updateUI writes the returned KhDetailBean's name, month and
 * three scores into text views and its khList into the KfAdapter. Tapping a row opens CheckZgAct
 * for that item, and an OK result from it runs queryDetail again.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.KfAdapter
import com.melvivia.ntpark.bean.KhBean
import com.melvivia.ntpark.bean.KhDetailBean
import com.melvivia.ntpark.bean.KhDetailQuBean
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
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView

class CheckDetailAct :  BaseActivity(), AdapterView.OnItemClickListener {
    lateinit var  adapter: KfAdapter
    lateinit var data:KhBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_check_detail)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The data field must be set here before queryDetail reads it. A missing or wrongly typed
        // extra makes the cast throw, and onCreate fails.
        data = intent.getSerializableExtra("data") as KhBean

        adapter = KfAdapter(this, R.layout.item_kf)

        val lv_ls = findViewById<ListView>(R.id.list)
        lv_ls.setAdapter(adapter)
        lv_ls.setOnItemClickListener(this)
        queryDetail()
    }
    private fun queryDetail() {
        val khMonth = data.khMonth
        val tenderId = data.tenderId

        val queryBean = KhDetailQuBean(khMonth, tenderId)
        val rhb = RequestHB(queryBean)
        val url = "https://203.0.113.10/api/daily/kh/khDetail"
        val info: RequestInfo = rhb.getRequestInfo(url, RequestHB.GET)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type =
                        object : TypeToken<ResultTDataMd<KhDetailBean>>() {}.getType()
                    val md =
                        JsonHelper.parseObject<ResultTDataMd<KhDetailBean>>(
                            responseInfo?.response,
                            type
                        )!!
                    // Any other code shows the server's msg as a toast and leaves the views
                    // unchanged.
                    if (ResultMd.CODE_OK == md.code) {
                        // This local data shadows the activity's data field, so updateUI receives
                        // the response bean, not the KhBean.
                        val data = md.data
                        updateUI(data)
                    } else {
                        Util.toast(this@CheckDetailAct, md.msg)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onCancel(requestInfo: RequestInfo?) {

            }

            // A network error changes nothing on screen.
            override fun onError(
                requestInfo: RequestInfo?,
                exception: HttpException?
            ) {

            }

        })
    }



    private fun updateUI(data: KhDetailBean) {
        val tv_yhbd = findViewById<TextView>(R.id.tv_yhbd)
        tv_yhbd.setText(data.tenderName)

        val tv_khyf = findViewById<TextView>(R.id.tv_khyf)
        tv_khyf.setText(data.khMonth)
        val tv_bydf = findViewById<TextView>(R.id.tv_bydf)
        // Adding an empty string turns the score into a String, so setText shows it as text. If
        // score is an Int, setText would otherwise read it as a string resource id.
        tv_bydf.setText("" + data.score)


        val tv_rckh = findViewById<TextView>(R.id.tv_rckh)
        tv_rckh.setText("" + data.normalScore)

        val tv_ydkh = findViewById<TextView>(R.id.tv_ydkh)
        tv_ydkh.setText("" + data.monthScore)

        // With an empty khList the adapter is left alone, so rows from an earlier load stay on
        // screen after a reload.
        if (DataUtil.isNotEmpty(data.khList)) {
            adapter.list.clear()
            adapter.list.addAll(data.khList)
            adapter.notifyDataSetChanged()

        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val kf = adapter.getItem(position)
        // Opened for a result, so a submitted rectification reloads the detail below.
        val intent = Intent(this, CheckZgAct::class.java)
        intent.putExtra("data", kf)
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so RESULT_OK from any child started for a result
        // reloads. Only CheckZgAct, with code 1, is started here.
        if (Activity.RESULT_OK == resultCode) {
            queryDetail()
        }
    }
}
