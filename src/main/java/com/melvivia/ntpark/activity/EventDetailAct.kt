/*
 * Shows one event as swipeable fragment pages with a bottom navigation bar, plus at most one
 * action button chosen by the event's status. onCreate reads the EventVo from the launching
 * intent, builds pages and tabs from the event.json asset in setData, then calls queryData to
 * fetch fresh details. queryData pushes the fetched EventVo into every page, replaces the held
 * data and picks the visible button in updateUI. doKcqs and doCzqs send a PUT keyed by the event
 * id and re-run queryData on success; a RESULT_OK return from EventDealAct also triggers a
 * refresh.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.EventVo
import com.melvivia.ntpark.bean.KcqsBean
import com.melvivia.ntpark.bean.MainBean
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.enums.CzStatus
import com.melvivia.ntpark.bean.enums.YhQsStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.core.BaseFragment
import com.melvivia.ntpark.fragment.SjBaseFragment
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.ReadAssetUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.navigationbar.NavigationBean
import kotlinx.android.synthetic.main.act_event_detail.*
import java.io.InputStream

class EventDetailAct : BaseActivity(), ViewPager.OnPageChangeListener {
    /**
     * Assigned in onCreate before setData and queryData read it, and later replaced by each
     * successful queryData, so later button actions send the most recently fetched copy.
     */
    lateinit var data: EventVo
    /**
     * Filled once in setData in the asset's order, so an index here is the same as the ViewPager
     * page position that onPageSelected receives.
     */
    var fragmentList = ArrayList<SjBaseFragment>()
    /**
     * Built alongside fragmentList from the asset's icons entries and handed to nb_button as its
     * tabs.
     */
    val barList = ArrayList<NavigationBean>()
    /**
     * Request code for EventDealAct, matched in onActivityResult to know a refresh is needed.
     */
    private val OPEN_DEAL = 100


    /**
     * Changes the page through the navigation bar, which setData links to viewPager, so the tab
     * and the page move together.
     */
    fun setPage(position: Int) {
        nb_button.currentItem = position
    }


    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * The adapter shows and hides fragments with transactions, so the newly selected fragment is
     * told explicitly that it is visible; the size check skips positions with no fragment.
     */
    override fun onPageSelected(position: Int) {
        ReadAssetUtil.hideSoftInputFromWindow(this, viewPager)
        if (fragmentList.size > position) {
            fragmentList[position].onHiddenChanged(false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // -1 is the default meaning no page was requested; for example, pageNo 2 selects the third
        // tab.
        val pageNo = intent?.getIntExtra("pageNo", -1)
        if (pageNo == null || pageNo != -1) {
            setPage(pageNo!!)
        }
    }

    /**
     * Order matters: data must be assigned before setData, because setData hands it to every
     * fragment it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_event_detail)

        val ab = findViewById<ActionBarView>(R.id.ab_head)
        ab.iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Opens EventDealAct with the current data and waits for its result under OPEN_DEAL.
        btn_submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent(this@EventDetailAct, EventDealAct::class.java)
                intent.putExtra("data", data)
                startActivityForResult(intent, OPEN_DEAL)
            }
        })
        btn_kcqs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doKcqs()
            }
        })
        btn_czqs.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                doCzqs()
            }
        })

        // Expects the launcher to have put a Serializable EventVo under "data"; anything else
        // makes this cast throw.
        data = intent.getSerializableExtra("data") as EventVo

        setData()
        queryData()

    }

    private fun setData() {
        // onCreate already runs on the UI thread, so this block runs immediately rather than being
        // posted for later.
        this.runOnUiThread {
            val inputStream: InputStream = assets.open("event.json")
            val mainString = ReadAssetUtil.getStringFromInputStream(inputStream)
            val mainBean = JsonHelper.parseObject(
                mainString,
                MainBean::class.java

            )

            if (mainBean != null) {
                // Each entry's value is a simple class name that getFragment resolves; an
                // unresolvable name returns null and the !! then throws.
                for (fragmentsBean in mainBean.fragments) {
                    val fragment = getFragment(fragmentsBean.value)
                    fragment!!.setEventVo(data)
                    fragmentList.add(fragment)
                }
            }
            if (mainBean != null) {
                for (iconsBean in mainBean.icons) {
                    val bean = NavigationBean()
                    bean.textNormal = iconsBean.title
                    bean.textPressed = iconsBean.title
                    // Tab text is grey when not selected and green when selected; icons are looked
                    // up by the resource names given in the asset.
                    bean.textColorNormal = Color.parseColor("#2D2D2D")
                    bean.textColorPressed = Color.parseColor("#23BD40")
                    bean.drawableResIdNormal =
                        ReadAssetUtil.getImageId(this@EventDetailAct, iconsBean.normal)
                    bean.drawableResIdPressed =
                        ReadAssetUtil.getImageId(this@EventDetailAct, iconsBean.press)
                    barList.add(bean);
                }
            }
            // The adapter holds its own list, copied from fragmentList here, so later changes to
            // fragmentList do not reach the pager.
            val adapter = TabAdapter(supportFragmentManager) // 初始化fragment的适配器
            adapter.fragmentList.addAll(fragmentList)
            // Keeps one page on each side of the current page alive in the pager.
            viewPager.offscreenPageLimit = 1
            viewPager.adapter = adapter
            viewPager.addOnPageChangeListener(this)
            nb_button.setData(barList)
            nb_button.setViewPager(viewPager)
            nb_button.currentItem = 0


        }

    }

    /**
     * Prefixes the name with the fragment package and creates an instance through its no-argument
     * constructor; any reflection failure, or a class that is not an SjBaseFragment, yields null.
     */
    private fun getFragment(name: String): SjBaseFragment? {
        try {
            val clazz = Class.forName("com.melvivia.ntpark.fragment." + name)
            //动态创建一个类的对象
            val o = clazz.newInstance()
            if (o is SjBaseFragment) {
                return clazz.newInstance() as SjBaseFragment
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * destroyItem does not call super, so pages leaving the offscreen window are only hidden, not
     * removed, and instantiateItem shows them again when they return; commitAllowingStateLoss lets
     * these commits run even after the activity state has been saved.
     */
    internal inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val fragmentList = ArrayList<BaseFragment>()
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as BaseFragment
            supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = fragmentList[position]
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    /**
     * Hides all three buttons, then shows at most one, checked in order: if yhQsStatus equals
     * YhQsStatus.EST_WQS.code, only btn_kcqs shows whatever czYs holds; with a null czYs and any
     * other yhQsStatus, no button shows.
     */
    private fun updateUI(data: EventVo) {
        btn_kcqs.visibility = View.GONE
        btn_czqs.visibility = View.GONE
        btn_submit.visibility = View.GONE
        if (data.yhQsStatus == YhQsStatus.EST_WQS.code) {
            btn_kcqs.visibility = View.VISIBLE
        } else if (data.czYs != null && data.czYs.czStatus == CzStatus.EST_WQS.code) {
            btn_czqs.visibility = View.VISIBLE
        } else if (data.czYs != null && data.czYs.czStatus == CzStatus.EST_YQS.code) {
            btn_submit.visibility = View.VISIBLE
        }
    }

    /**
     * Sends the event id as a string inside a KcqsBean via PUT; on CODE_OK it reloads the details
     * so updateUI re-evaluates the buttons, otherwise it toasts the server message.
     */
    private fun doCzqs() {
        val data = KcqsBean("" + data.id)
        val hb = RequestHB<KcqsBean>(data)
        val info = hb.getRequestInfo("https://203.0.113.10/api/sjgl/rwd/yhQsRwd", RequestHB.PUT)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {}.getType()
                    val responseString = responseInfo?.response
                    val resultObject = JsonHelper.parseObject(responseString, type) as ResultMd
                    if (ResultMd.CODE_OK == resultObject.code) {
                        // 获取事件详情接口
                        queryData()
                    } else {
                        val msg: String = resultObject.msg
                        Util.toast(this@EventDetailAct, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Cache, error and cancel callbacks do nothing, so a failed request leaves the screen
            // unchanged with no message.
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    /**
     * Same flow as doCzqs, sent to a different endpoint; success reloads the details and failure
     * toasts the server message.
     */
    private fun doKcqs() {
        val data = KcqsBean("" + data.id)
        val hb = RequestHB<KcqsBean>(data)
        val info = hb.getRequestInfo("https://203.0.113.10/api/sjgl/sj/yhQsKcRwd", RequestHB.PUT)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultMd>() {}.getType()
                    val responseString = responseInfo?.response
                    val resultObject = JsonHelper.parseObject(responseString, type) as ResultMd
                    if (ResultMd.CODE_OK == resultObject.code) {
                        // 获取事件详情接口
                        queryData()
                    } else {
                        val msg: String = resultObject.msg
                        Util.toast(this@EventDetailAct, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // As in doCzqs, cache, error and cancel results are ignored.
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 非常规情况处理
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == OPEN_DEAL) {
            queryData()
            // Hides submit right away; updateUI may show it again once the queryData response
            // arrives.
            btn_submit.visibility = View.GONE
        }

    }


    /**
     * Appends the event id to the detail path and parses the reply as ResultTDataMd<EventVo>;
     * parse failures are only printed, and network errors are ignored.
     */
    private fun queryData() {
        val hb = RequestHB<Any>()
        val info = hb.getRequestInfo("https://203.0.113.10/api/sjgl/sj/appDetail/" + data.id, RequestHB.GET)
        OKHttpHelper.sendRequest(info, object : ICallback {
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<EventVo>>() {}.getType()
                    val responseString = responseInfo?.response
                    val resultObject = JsonHelper.parseObject(responseString, type) as ResultTDataMd<EventVo>
                    if (ResultMd.CODE_OK == resultObject.code) {
                        // 获取事件详情接口
                        for (fragment in fragmentList) {
                            fragment.updateData(resultObject.data)
                        }
                        // Later button requests and EventDealAct launches now use this refreshed
                        // event.
                        data = resultObject.data
                        updateUI(resultObject.data)
                    } else {
                        val msg: String = resultObject.msg
                        Util.toast(this@EventDetailAct, msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }

            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

}
