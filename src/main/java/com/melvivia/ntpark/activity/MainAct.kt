/*
 * Hosts the app's main screen: a ViewPager of tab fragments driven by a bottom NavigationBar, both
 * built from the bundled main.json asset and filtered by the logged-in user's roles. onCreate
 * either returns to WelcomeActivity when the app status reads -1, or inflates the layout and asks
 * for camera, storage and location permissions. The first onResume that finds fragmentList empty
 * builds the tabs through setData and starts an update check. The pager's page-change callbacks
 * hide the soft keyboard and tell the selected fragment it is current, and onNewIntent can switch
 * tabs through a "pageNo" extra.
 */
package com.melvivia.ntpark.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.MainBean
import com.melvivia.ntpark.bean.enums.RoleEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.core.BaseFragment
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.AppStatusManager
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.ReadAssetUtil
import com.melvivia.ntpark.util.RouteUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.util.update.HttpRequest
import com.melvivia.ntpark.view.navigationbar.NavigationBar
import com.melvivia.ntpark.view.navigationbar.NavigationBean
import kotlinx.android.synthetic.main.act_main.*

class MainAct : BaseActivity(), ViewPager.OnPageChangeListener {
    // Time of the last back press that showed the exit hint. The starting value of 0 makes the
    // first press always show the hint.
    var exitTime: Long = 0

    // Tabs the current user may see, filled by setData. onResume checks whether this list is empty
    // to decide if setup still has to run.
    var fragmentList = ArrayList<BaseFragment>()
    // Navigation bar entries built in setData, in the same role-filtered order as the icons in
    // main.json.
    val barList = ArrayList<NavigationBean>()

    // The navigation bar is bound to the pager through setViewPager, so selecting an item here
    // moves both.
    fun setPage(position: Int) {
        nb_button.currentItem = position
    }

    override fun onPageSelected(position: Int) {
        ReadAssetUtil.hideSoftInputFromWindow(this, rl_content)
        // The size guard keeps a position past the filtered fragments from throwing.
        // onHiddenChanged(false) tells the fragment its tab is now the current one.
        if (fragmentList.size > position) {
            fragmentList[position]?.onHiddenChanged(false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // -1 is the default when the intent has no "pageNo" extra, and the current tab is then
        // left unchanged. For example, pageNo 2 selects the third tab.
        val page: Int? = intent?.getIntExtra("pageNo", -1)
        if (page != null && page == -1) {

        } else {
            setPage(page!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AppStatusManager.getInstance().appStatus == -1) {
            startActivity(Intent(this@MainAct, WelcomeActivity::class.java))
            TokenUtil.quitLogin()
            finish()
        } else {
            setContentView(R.layout.act_main)
            requestPermission()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A second back press within two seconds logs out and leaves
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            // Example: a press at 10000 ms after one at 9000 ms is within 2000 ms, so it logs out
            // and falls through to the default back handling. A press at 12500 ms shows the hint
            // again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Util.toast(this, R.string.str_hint_exit)
                exitTime = System.currentTimeMillis()
                return true
            }
            TokenUtil.quitLogin()
        }
        return super.onKeyDown(keyCode, event)
    }

    // Passes this activity and the upgrade endpoint to HttpRequest.checkUpdate.
    private fun checkforUpdate() {
        runOnUiThread {
            val url = "https://203.0.113.10/api/app/upgrade/getVersion"
            HttpRequest.checkUpdate(this@MainAct, url)
        }
    }

    /**
     * Request code for the runtime permission request.
     */
    val REQUEST_PERMISSIONS = 1221

    // Only runs on API 23 and later, where runtime permissions exist. Only permissions not yet
    // granted are collected, so no dialog appears when all are held. The answer comes back in
    // onRequestPermissionsResult under REQUEST_PERMISSIONS.
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val camera = checkSelfPermission(Manifest.permission.CAMERA)
            val write = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val read = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            val coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
            val fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            val permissions = ArrayList<String>()
            if (write != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (camera != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA)
            }
            if (read != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (coarse != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            if (fine != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (!permissions.isEmpty()) {
                requestPermissions(permissions.toTypedArray(), REQUEST_PERMISSIONS)
            }
        }
    }

    // Only logs each result. A denied permission does not block setup, which onResume runs either
    // way.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_PERMISSIONS) {
            for (result in grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    println("Permissions --> Permission Granted: ")
                } else if (result == PackageManager.PERMISSION_DENIED) {
                    println("Permissions --> Permission Denied: ")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (fragmentList == null)
            fragmentList = ArrayList()
        // setData fills the list, so later resumes skip setup. If no tab matches the user's roles,
        // the list stays empty and setup and the update check run again on the next resume.
        if (fragmentList.size == 0) {
            setData()
            checkforUpdate()
        }
    }

    private fun setData() {
        runOnUiThread {
            // main.json lists fragments and icons, each with a role code. containRoles filters the
            // two lists separately, so tabs and bar entries line up only when both lists carry the
            // same codes in the same order.
            val inputStream = assets.open("main.json")
            val mainJson = ReadAssetUtil.getStringFromInputStream(inputStream)
            val mainBean = JsonHelper.parseObject(mainJson, MainBean::class.java)

            if (mainBean != null) {
                for (fragmentBean in mainBean.fragments) {
                    // A fragment is created for every entry but kept only when the user holds its
                    // role.
                    val fragment = RouteUtil.getFragment(fragmentBean.value)
                    if (containRoles(fragmentBean.code)) {
                        fragmentList.add(fragment)
                    }
                }
            }

            if (mainBean != null) {
                for (naviBarBean in mainBean.icons) {
                    if (containRoles(naviBarBean.code)) {
                        val navigationBean = NavigationBean()
                        // Both states use the same title. Only the text colour and the drawable
                        // change when a tab is selected.
                        navigationBean.textNormal = naviBarBean.title
                        navigationBean.textPressed = naviBarBean.title
                        navigationBean.textColorNormal = Color.parseColor("#2D2D2D")
                        navigationBean.textColorPressed = Color.parseColor("#23BD40")
                        navigationBean.drawableResIdNormal = ReadAssetUtil.getImageId(this, naviBarBean.normal)
                        navigationBean.drawableResIdPressed = ReadAssetUtil.getImageId(this, naviBarBean.press)
                        barList.add(navigationBean)
                    }
                }
            }

            val mFragmentManager = supportFragmentManager
            val tabAdapter = TabAdapter(mFragmentManager)
            // The adapter keeps its own list, so fragments added to fragmentList afterwards never
            // reach the pager.
            tabAdapter.fragmentList.addAll(fragmentList)
            // Keeps one page on each side of the current one. Pages further away go through
            // destroyItem.
            rl_content.offscreenPageLimit = 1
            rl_content.adapter = tabAdapter
            rl_content.addOnPageChangeListener(this)
            nb_button.setData(barList)
            nb_button.setViewPager(rl_content)
            nb_button.setCurrentItem(0)
        }
    }

    // Returns true when any of the user's roles maps through RoleEnum.getCodeByStatus to the given
    // code. No user or no roles gives false, which hides every entry. Example: a user whose only
    // role maps to 3 sees only entries with code 3.
    private fun containRoles(code: Int): Boolean {
        val user = TokenUtil.user
        if (user != null && !DataUtil.isEmpty(user.roles)) {
            val roles = user.roles
            for (roleModel in roles) {
                if (RoleEnum.getCodeByStatus(roleModel.roleKey) == code) {
                    return true
                }
            }
        }
        return false
    }

    inner class TabAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        val fragmentList = ArrayList<BaseFragment>()
        override fun getItem(position: Int): Fragment = fragmentList[position]

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // super.instantiateItem reuses the fragment already held by the manager or adds the
            // one from getItem. The explicit show undoes an earlier hide from destroyItem.
            val fragment = super.instantiateItem(container, position) as BaseFragment
            supportFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            return fragment
        }

        /**
         * super is not called, so the fragment is only hidden and keeps its view and state.
         * commitAllowingStateLoss lets this run after the activity state is saved.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            val fragment = fragmentList[position]
            supportFragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss()
        }

        override fun getCount(): Int {
            return fragmentList?.size!!
        }
    }

    // Scroll events are ignored; only onPageSelected reacts to the pager.
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }
}
