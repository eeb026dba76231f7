/*
 * Registers for GPS and network location updates while the service lives. For each fix, it posts
 * tenderId, longitude and latitude to the patrol location URL, but only while the shared open flag
 * is set and a user tender is known. Responses and errors are only logged.
 */
package com.melvivia.ntpark.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.IBinder
import com.melvivia.ntpark.constants.ContValue
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.LocationUtls
import com.melvivia.ntpark.util.ULog

/**
 * 巡查员巡查期间的位置上报: XcyxcAct 开始巡查时启动, 结束巡查时停止;
 * 巡查打开 (setOpenFlag(true)) 时, 每个新位置连同标段 POST 到 jjyf/xcgl.
 */
class XcyLocReportService : Service(), LocationListener {

    companion object {
        /**
         * Held in the companion object, so the flag is process-wide, shared by all instances, and
         * kept even while the service is stopped.
         */
        private var openFlag = false

        @JvmStatic
        fun setOpenFlag(flag: Boolean) {
            openFlag = flag
        }
    }

    private var locationManager: LocationManager? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Without location permission, no provider is registered and locationManager stays null,
        // so the service runs but never reports.
        if (LocationUtls.hasLocationPermission(this)) {
            val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Each enabled provider is registered separately, so when both are on, fixes from each
            // trigger their own post.
            for (provider in arrayOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                if (manager.isProviderEnabled(provider)) {
                    // Asks for a minimum interval of 10000 ms and a minimum movement of 5 metres
                    // between updates.
                    manager.requestLocationUpdates(provider, 10000, 5f, this)
                }
            }
            // Stored only when registration was attempted, so onDestroy removes updates only in
            // that case.
            locationManager = manager
        }
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }

    override fun onLocationChanged(location: Location) {
        // Both checks run on every fix; a closed patrol or missing tender drops the location
        // without posting.
        if (!openFlag || TokenUtil.userTenderBean == null) {
            return
        }
        val body = mapOf("tenderId" to TokenUtil.userTenderBean.tenderId,
                "longitude" to location.longitude, "latitude" to location.latitude)
        OKHttpHelper.sendRequest(RequestHB(body).getRequestInfo(ContValue.YFKC_XCLOC_URL, RequestHB.POST), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                ULog.info("xcloc: %s", responseInfo?.response ?: "")
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                ULog.error("xcloc failed: %s", e?.message ?: "")
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
    }

    /**
     * A provider turned on after onCreate is not registered, so its fixes do not arrive until the
     * service is created again.
     */
    override fun onProviderEnabled(provider: String) {
    }

    override fun onProviderDisabled(provider: String) {
    }
}
