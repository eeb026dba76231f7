/*
 * Shows the records for one JbdwBean passed in as the "data" extra, loaded once in onCreate by a
 * GET keyed by its jbdRyId. Users with the HGK_JL role get an add button, but only while the
 * bean's status equals the EST_KSHF code; it opens AddJlRecordAct with the same bean. When the
 * adapter reports a photo tap through CkListener.onClick, the activity opens PhotoViewerActivity
 * for a result. There is no paging or refresh, so the fetched records are simply appended to a
 * fresh adapter.
 */
package com.melvivia.ntpark.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.DwrzAdapter
import com.melvivia.ntpark.bean.JbdKcdQuery
import com.melvivia.ntpark.bean.JbdwBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.RzResult
import com.melvivia.ntpark.bean.enums.JlRecordStatus
import com.melvivia.ntpark.bean.enums.RoleEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.photoup.PhotoController
import com.melvivia.ntpark.photoup.PhotoViewerActivity
import com.melvivia.ntpark.util.DataUtil
import kotlinx.android.synthetic.main.act_jbd_record.*

class DwJlRecordAct : BaseActivity(),DwrzAdapter.CkListener{

    // Request code that tags the photo viewer's result.
    val IMAGE_DETAIL_CODE = 101
    override fun onClick(controller: PhotoController, index: Int) {
        PhotoViewerActivity.runActivityForResult(this, controller, index, false, IMAGE_DETAIL_CODE)

    }


    lateinit var adapter: DwrzAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_jbd_record)

        ab_head.iv_left.setOnClickListener {
            finish()
        }
        // The cast throws if the extra is absent or not a JbdwBean, so every caller must supply
        // it.
        val data = intent.getSerializableExtra("data")as JbdwBean
        // Both the role and the record status must match, otherwise the right-hand header button
        // gets no text or handler.
        if (TokenUtil.hasRole(RoleEnum.HGK_JL.status) && data.status== JlRecordStatus.EST_KSHF.code){
            ab_head.tv_right.setText(R.string.str_add)
            ab_head.tv_right.setOnClickListener {
                val intent = Intent(this@DwJlRecordAct,AddJlRecordAct::class.java)
                intent.putExtra("data", data)
                startActivity(intent)
            }

        }

        adapter = DwrzAdapter(this,R.layout.item_dwrz)
        // Registering this activity routes the adapter's photo taps to onClick above.
        adapter.setListener(this)
        list.adapter = adapter
        val jbdRyId = data.jbdRyId
        queryRecord(jbdRyId)
    }



    private fun queryRecord(jbdRyId:Long){

        val queryDto = JbdKcdQuery(jbdRyId)
        val mRequest  = RequestHB(queryDto)
        val url = "https://203.0.113.10/api/jjyf/rz/getRzlist"
        OKHttpHelper.sendRequest(mRequest.getRequestInfo(url,RequestHB.GET), object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = RzResultType().type
                    val md = JsonHelper.parseObject<ResultTDataMd<RzResult>>(responseInfo?.response, type)

                    // A non-OK code leaves both views as the layout set them.
                    if (ResultMd.CODE_OK == md!!.code) {
                        // data!! throws if the reply has no data object, and the catch only logs
                        // it.
                        if (DataUtil.isNotEmpty(md?.data!!.list)){
                            // Appending is safe here because the adapter was created empty in
                            // onCreate and this request runs once.
                            adapter.list.addAll(md?.data!!.list)
                            adapter.notifyDataSetChanged()
                            rl_empty.visibility = View.GONE
                            list.visibility = View.VISIBLE
                        }else{

                            rl_empty.visibility = View.VISIBLE
                            list.visibility = View.GONE
                        }



                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }

            // Network errors are ignored, so the views stay in their layout state.
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }
}
