/*
 * Shows the current record for the user's bound tender and lets one button start or end it. Each
 * of the three requests is built from TokenUtil.userTenderBean.tenderId, so onCreate checks that
 * binding before anything else. After a start or over request succeeds, the screen starts or stops
 * XcyLocReportService and then re-queries the current record. updateUI then derives status from
 * the returned times, and the next tap reads that status.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.os.Bundle
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.TenderQuery
import com.melvivia.ntpark.bean.XcBean
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.service.XcyLocReportService
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.Util
import kotlinx.android.synthetic.main.act_xcyxc.*

class XcyxcAct : BaseActivity(), LocationListener {
    // Only updateUI sets this, from the server's detail, and doXuncha reads it. Until the first
    // query returns it keeps STA_WQD, so a tap before then sends a start request.
    var status = 0
    // Patrol states: not started, started but not finished, finished
    val STA_WQD = 0
    val STA_WQT = 1
    val STA_YQT = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_xcyxc)
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        // A missing binding or a tenderId of 0 finishes the screen, and the return skips the query
        // and listener setup, because every request here reads tenderId.
        if (TokenUtil.userTenderBean != null && 0L != TokenUtil.userTenderBean.tenderId) {
            tv_xcbd.text = TokenUtil.userTenderBean.tenderName
        } else {
            Util.toast(this, R.string.empty_yhbd)
            finish()
            return
        }
        // The initial button label and status come only from this response, through updateUI.
        queryXcDetail()
        tv_button.setOnClickListener {
            doXuncha()
        }
        // The listener is registered only when permission is already granted, and the
        // LocationListener methods below do nothing with the updates.
        if (LocationUtls.hasLocationPermission(this)) {
            LocationUtls.initLocalLibView(this, this)
        }
    }

    // STA_WQD sends start and STA_WQT sends over. STA_YQT matches neither branch, so the button
    // does nothing once both times are set.
    private fun doXuncha() {
        if (status == STA_WQD) {
            doStart()
        } else if (status == STA_WQT) {
            doOver()
        }
    }

    // On CODE_OK the service is stopped first, then the re-query fills overTime and moves the UI
    // to the finished state. Any other code shows md.msg. onError, onCancel and onCache are empty,
    // so a network failure leaves the screen as it was.
    private fun doOver() {
        val query = TenderQuery(TokenUtil.userTenderBean.tenderId)
        val hb = RequestHB(query)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/xcgl/over", RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {
                    }.type
                    val md = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)
                    // If parsing returns null, the !! throws into the catch below and the screen
                    // stays unchanged.
                    if (ResultMd.CODE_OK == md!!.code) {
                        stopLoc()
                        queryXcDetail()
                    } else {
                        Util.toast(this@XcyxcAct, md.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, exception: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }

    // This mirrors doOver: on CODE_OK the service is started before the re-query, which then
    // returns a startTime and switches the button to its end label.
    private fun doStart() {
        val query = TenderQuery(TokenUtil.userTenderBean.tenderId)
        val hb = RequestHB(query)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/xcgl/start", RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {
                    }.type
                    val md = JsonHelper.parseObject<ResultMd>(responseInfo?.response, type)
                    if (ResultMd.CODE_OK == md!!.code) {
                        startLoc()
                        queryXcDetail()
                    } else {
                        Util.toast(this@XcyxcAct, md.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, exception: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }

    // The service's open flag is set to true before startService, and stopLoc sets it to false
    // before stopService.
    private fun startLoc() {
        val intent = Intent(this, XcyLocReportService::class.java)
        XcyLocReportService.setOpenFlag(true)
        startService(intent)
    }

    private fun stopLoc() {
        val intent = Intent(this, XcyLocReportService::class.java)
        XcyLocReportService.setOpenFlag(false)
        stopService(intent)
    }

    override fun onLocationChanged(location: Location?) {
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    override fun onProviderEnabled(provider: String?) {
    }

    override fun onProviderDisabled(provider: String?) {
    }

    // The state is derived from the detail. A null detail or an empty startTime means STA_WQD. A
    // startTime with an empty overTime means STA_WQT. Both times set means STA_YQT. For example,
    // startTime "08:00" with overTime "" shows 08:00, the not-ended text and the end label.
    private fun updateUI(detail: XcBean?) {
        if (detail == null) {
            status = STA_WQD
            tv_kssj.setText(R.string.str_wks)
            tv_jssj.setText(R.string.str_wjs)
            tv_button.setText(R.string.str_ksxc)
        } else {
            if (TextUtils.isEmpty(detail.startTime)) {
                status = STA_WQD
                tv_kssj.setText(R.string.str_wks)
                tv_jssj.setText(R.string.str_wjs)
                tv_button.setText(R.string.str_ksxc)
            } else if (TextUtils.isEmpty(detail.overTime)) {
                status = STA_WQT
                tv_kssj.text = detail.startTime
                tv_jssj.setText(R.string.str_wjs)
                tv_button.setText(R.string.str_jsxc)
            } else {
                status = STA_YQT
                tv_kssj.text = detail.startTime
                tv_jssj.text = detail.overTime
                tv_button.setText(R.string.str_jswc)
                // Only this branch changes the background, and the other branches never restore
                // it.
                tv_button.setBackgroundColor(resources.getColor(R.color.gray_666))
            }
        }
    }

    private fun queryXcDetail() {
        val query = TenderQuery(TokenUtil.userTenderBean.tenderId)
        val hb = RequestHB(query)
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/jjyf/xcgl/getCurrentXcgl", RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<XcBean>>() {
                    }.type
                    val md = JsonHelper.parseObject<ResultTDataMd<XcBean>>(responseInfo?.response, type)
                    // A successful response with null data still reaches updateUI, which shows it
                    // as not started.
                    if (md != null && ResultMd.CODE_OK == md.code) {
                        updateUI(md.data)
                    } else {
                        Util.toast(this@XcyxcAct, md!!.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(requestInfo: RequestInfo?, exception: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
        })
    }
}
