/*
 * Shows the details of one YfKcVo record passed in the "data" extra and lists its rows fetched
 * from a server. onCreate fills the header views, binds an XckcAdapter to the ListView, then
 * starts a query whose result fills the adapter's list. Tapping a row opens KcdListAct, and the
 * adapter's setKcyj callback opens KcyjAct; both are started for a result. For one status value a
 * submit button appears, and it posts the record id.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.XckcAdapter
import com.melvivia.ntpark.bean.JbdIdQuery
import com.melvivia.ntpark.bean.KcdwBean
import com.melvivia.ntpark.bean.KcdwModel
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.enums.XcKcEnum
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
import com.melvivia.ntpark.view.NormalButton

/**
 * Acts as both the ListView's row click listener and the adapter's KcListener, so the adapter
 * calls back here for setKcyj.
 */
class XckcAct : BaseActivity(), AdapterView.OnItemClickListener, XckcAdapter.KcListener {
	/**
	 * Request codes for the two startActivityForResult launches, one per target screen.
	 */
	val KCYJ_CODE = 1
	val KCTB_CODE = 2
	/**
	 * Assigned in onCreate before any other method runs, and read by all later requests and views.
	 */
	lateinit var data:YfKcVo
	/**
	 * Passes the row bean as the "data" extra to KcyjAct.
	 */
	override fun setKcyj(data: KcdwBean) {
		val intent = Intent(this, KcyjAct::class.java)
		intent.putExtra("data", data)
		startActivityForResult(intent, KCYJ_CODE)
	}

	lateinit var adapter: XckcAdapter
	override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		val intent = Intent(this, KcdListAct::class.java)
		// The position indexes adapter.list directly, and the whole parent record goes along as
		// "yfkc".
		intent.putExtra("data", adapter.list.get(position))
		intent.putExtra("yfkc", data)
		startActivityForResult(intent, KCTB_CODE)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.act_xckc)

		// The cast throws if the extra is missing or has another type.
		data = intent.getSerializableExtra("data") as YfKcVo

		findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
			finish()
		}
		// The adapter must exist before queryData, because its success callback appends to
		// adapter.list.
		adapter = XckcAdapter(this, R.layout.item_kcdw)
		adapter.setListener(this)
		findViewById<ListView>(R.id.list).adapter = adapter
		findViewById<ListView>(R.id.list).onItemClickListener = this
		initData()
		queryData()
		// The button is made visible only when status equals KC_WTJ.code; otherwise it keeps its
		// layout visibility.
		if (data.status == XcKcEnum.KC_WTJ.code){
			findViewById<NormalButton>(R.id.nbSubmit).visibility = View.VISIBLE
		}
		findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
				doSubmit()
		}
	}

	private fun doSubmit() {
		// Sends a GET with the record id. A CODE_OK reply sets RESULT_OK and finishes. The server
		// message is toasted in every parsed case. Parse failures are only printed, and the cache,
		// cancel and error callbacks do nothing.
		OKHttpHelper.sendRequest(RequestHB(JbdIdQuery(data.id)).getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/tjsh", RequestHB.GET),
				object : ICallback{
					override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
						try {
							val md :ResultMd =JsonHelper.parseObject<ResultMd>(responseInfo?.response, object : TypeToken<ResultMd>(){}.type)!!
							if (ResultMd.CODE_OK == md.code){
								setResult(Activity.RESULT_OK)
								finish()
							}
							Util.toast(this@XckcAct, md.msg)
						}catch (e:Exception){
				 			e.printStackTrace()
						}
					}

					override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

					}

					override fun onCancel(requestInfo: RequestInfo?) {
					}

					override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
					}

				})
	}

	private fun initData() {
		// The two dates are cut to their first ten characters, and an empty string stays empty.
		findViewById<TextView>(R.id.tv_jbrq).text = subDate(data.jbrq)
		findViewById<TextView>(R.id.tv_kcrq).text = subDate(data.kcrq)
		findViewById<TextView>(R.id.tv_qszt).text = XcKcEnum.getStatusByCode(data.status)
		findViewById<TextView>(R.id.tv_jbsx).text = data.xzxksx
		findViewById<TextView>(R.id.tv_sqgs).text = data.sqgs
		findViewById<TextView>(R.id.tv_yflx).text = getYflxByCode(data.yflx)
	}

	// Keeps only the leading date part (first 10 characters)
	private fun subDate(data : String) = if (TextUtils.isEmpty(data))""
	else{
		data.substring(0,10)
	}

	/**
	 * "0" and "1" each map to their own label; any other code, including empty, gets the combined
	 * label.
	 */
	private fun getYflxByCode(code: String): String {
		return if ("0" == code){
			"临时"
		}else if("1" == code){
			"永久"
		}else{
			"临时、永久"
		}
	}

	private fun queryData() {
		// Fetches the rows for the record id with the same id query.
		OKHttpHelper.sendRequest(RequestHB(JbdIdQuery(data.id)).getRequestInfo("https://203.0.113.10/api/jjyf/jbdkc/ryList", RequestHB.GET),
				object : ICallback {
					override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
						try {
							val md: ResultTDataMd<KcdwModel> = JsonHelper.parseObject<ResultTDataMd<KcdwModel>>(responseInfo?.response, object : TypeToken<ResultTDataMd<KcdwModel>>() {}.type)!!
							if (ResultMd.CODE_OK == md.code) {
								// An empty list shows rl_empty and hides the list, but the adapter
								// is still notified.
								if (DataUtil.isEmpty(md.data.list)) {
									findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
									findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
								} else {
									findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.INVISIBLE
									findViewById<ListView>(R.id.list).visibility = View.VISIBLE
									// Appends to whatever the adapter already holds.
									adapter.list.addAll(md.data.list)
								}
								adapter.notifyDataSetChanged()
							} else {
								// A non-OK reply code is shown the same way as an empty result.
								findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
								findViewById<ListView>(R.id.list).visibility = View.INVISIBLE
							}
						} catch(e: Exception) {
							e.printStackTrace()
						}
					}

					override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

					}

					override fun onCancel(requestInfo: RequestInfo?) {
					}

					override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
					}

				})
	}
}
