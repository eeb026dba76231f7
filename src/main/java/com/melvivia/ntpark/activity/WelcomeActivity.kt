/*
 * Shows the splash screen with a two-second fade-in, then decides where the app goes next. A
 * background thread polls until the animation ends and posts message 1 to the main-thread handler,
 * which shows the license dialog or posts message 0; the dialog's dismissal also posts 0 or closes
 * the screen. Message 0 runs toNext, which opens the main screen for a logged-in user, replays a
 * cached login, or shows the guide on first launch. The cached login chains a login request into
 * user-info and tender requests, and failure in the login or user-info step ends on the login
 * screen.
 */
package com.melvivia.ntpark.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.ValueCallback
import android.widget.ImageView
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.LoginModel
import com.melvivia.ntpark.bean.LoginResult
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.UserInfo
import com.melvivia.ntpark.bean.UserTenderBean
import com.melvivia.ntpark.bean.enums.RoleEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.fragment.GuideFragment
import com.melvivia.ntpark.license.DlgUserLicense
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.AppStatusManager
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import com.umeng.message.PushAgent

class WelcomeActivity : BaseActivity(), Animation.AnimationListener, DlgUserLicense.OnDismissListen, ValueCallback<Boolean> {

    /**
     * Set only by onAnimationEnd on the main thread and read by MThread's polling loop on another
     * thread.
     */
    var isAnimLoaded = false
    lateinit var licenseDlg: DlgUserLicense
    val firstStartFlag = "FIRST_START_FLAG"
    /**
     * Drives the splash sequence on the main thread: what 0 runs the navigation decision, what 1
     * checks whether the license dialog must be shown first.
     */
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                toNext()
            } else if (msg.what == 1) {
                // An empty stored value means the license step has not been recorded, so the
                // dialog is shown and its dismissal continues the flow; otherwise routing starts
                // at once.
                if (TextUtils.isEmpty(Util.getSpValString(this@WelcomeActivity, "FIRST_START_USER"))) {
                    licenseDlg.show()
                } else {
                    sendEmptyMessage(0)
                }
            }
        }
    }

    lateinit var proceDlg: ProgressDialog

    /**
     * Called by the license dialog: code 0 continues to routing, any other code finishes this
     * activity.
     */
    override fun onDismiss(code: Int) {
        if (code == 0)
            mHandler.sendEmptyMessage(0)
        else finish()
    }

    override fun onAnimationEnd(animation: Animation?) {
        isAnimLoaded = true
    }

    /**
     * Polls every 200 ms instead of blocking the main thread; with the 2000 ms animation it loops
     * about ten times before posting message 1.
     */
    inner class MThread : Thread() {
        override fun run() {
            while (!isAnimLoaded) {
                Thread.sleep(200)
            }//判断是否需要告知用户
            mHandler.sendEmptyMessage(1)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcom)

        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 2000
        val ivBG = findViewById(R.id.ivStartbg) as ImageView
        ivBG.startAnimation(animation)
        animation.setAnimationListener(this)
        proceDlg = ProgressDialog(this)
        // The activity itself is the dismiss listener, so the dialog's result comes back through
        // onDismiss.
        licenseDlg = DlgUserLicense(this, this as DlgUserLicense.OnDismissListen)

        // Installs a VM policy built with no detections, so no VM-level StrictMode checks are
        // active from here on.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        AppStatusManager.getInstance().appStatus = 1
        initRoute()
    }

    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onReceiveValue(value: Boolean?) {
    }

    /**
     * 等待启动动画结束后处理跳转
     */
    fun initRoute() {
        // Although started from the UI thread, MThread's loop runs on its own thread, so its
        // sleeps do not freeze the UI.
        runOnUiThread {
            MThread().start()
        }
    }

    private fun toNext() {
        // Non-empty only once the guide branch below has stored "first", so it separates a first
        // launch from later ones.
        val appStarted = Util.getSpValString(this, firstStartFlag)
        // A live login skips both the cached login and the guide.
        if (TokenUtil.isLogin()) {
            startModuleMain()
        } else if (!TextUtils.isEmpty(appStarted)) {
            // Written by doNormalLogin only after the server accepted the credentials.
            val modelDetail = CacheUtil.getData("login_model")
            if (!TextUtils.isEmpty(modelDetail)) {
                val loginModel = Gson().fromJson(modelDetail, LoginModel::class.java)
                doNormalLogin(loginModel)
            } else {
                //登录
                loginAct()
            }

        } else {
            //跳转至 新手引导
            val loadRl = findViewById(R.id.rlLoad) as RelativeLayout
            // Hides the loading layout so the guide fragment added to llGuide is visible.
            loadRl.visibility = View.GONE
            // Stored before the guide appears, so the next launch takes the cached-login or
            // login-screen branch even if the guide is left early.
            Util.setSpString(this, firstStartFlag, "first")
            val guideF = GuideFragment()
            val manager = supportFragmentManager
            val tran = manager.beginTransaction()
            tran.add(R.id.llGuide, guideF)
            // Allowing state loss lets the commit go through even if the activity state was
            // already saved when the delayed handler message arrives.
            tran.commitAllowingStateLoss()
        }
    }

    private fun doNormalLogin(loginModel: LoginModel) {

        // Copies only username, password and company flag into a fresh model, which is also what
        // gets cached on success.
        val model = LoginModel(loginModel.username, loginModel.password,loginModel.companyFlag)
        proceDlg.setMessage(getString(R.string.dlg_loading))
        proceDlg.show()

        val hb = RequestHB<LoginModel>(model)
        // Every callback dismisses the progress dialog except an OK success, where getUserInfo's
        // callbacks dismiss it later.
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/login", RequestHB.POST), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                proceDlg.dismiss()
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<LoginResult>() {
                    }.type
                    // The !! turns a null parse into an exception, which the catch treats like a
                    // failed login.
                    val result = JsonHelper.parseObject<LoginResult>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code) {
                        // The token is stored before the two follow-up requests are sent.
                        TokenUtil.token = result.token
                        // Only getUserInfo's result decides navigation; getUserTender only stores
                        // data or shows a message.
                        getUserInfo()
                        getUserTender()
                        CacheUtil.cacheValue("login_model", Gson().toJson(model))
                    } else {
                        proceDlg.dismiss()
                        val errorMsg = result.msg
                        Util.toast(this@WelcomeActivity, errorMsg)
                        loginAct()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    proceDlg.dismiss()
                    loginAct()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                proceDlg.dismiss()
                loginAct()

            }

            override fun onCancel(requestInfo: RequestInfo?) {
                proceDlg.dismiss()
                loginAct()
            }
        })
    }

    /**
     * Errors and cancellation are ignored here, so this request never changes the screen or the
     * progress dialog.
     */
    private fun getUserTender(){
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/daily/ssdzx/getTenderByUserId", RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
            }
            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<List<UserTenderBean>>>() {}.type
                    val result = JsonHelper.parseObject<ResultTDataMd<List<UserTenderBean>>>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code && DataUtil.isNotEmpty(result.data)) {
                        // Only the first entry is kept; with three tenders returned, the other two
                        // are dropped. An empty list or non-OK code shows the server message
                        // instead.
                        TokenUtil.userTenderBean = result.data[0]

                    } else {
                        val errorMsg = result.msg
                        Util.toast(this@WelcomeActivity, errorMsg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
            }
            override fun onCancel(requestInfo: RequestInfo?) {
            }
        })
    }

    /**
     * Decides where a cached login ends: the main screen when the user has a role that RoleEnum
     * maps to a non-zero code, otherwise the login screen.
     */
    private fun getUserInfo() {
        val hb = RequestHB<Any>()
        OKHttpHelper.sendRequest(hb.getRequestInfo("https://203.0.113.10/api/getInfo", RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                proceDlg.dismiss()
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    // Dismissed first so the dialog closes on every success path, including a
                    // parse failure caught below.
                    proceDlg.dismiss()
                    val type = object : TypeToken<UserInfo>() {}.type
                    val result = JsonHelper.parseObject<UserInfo>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == result.code) {
                        TokenUtil.user = result.user
                        // Registers the push alias before navigating; its result callback ignores
                        // success and message.
                        initAlias()

                        if (containRoles()) {//登录成功
                            startModuleMain()
                        } else {
                            Util.toast(this@WelcomeActivity, R.string.empty_role)
                            loginAct()
                        }

                    } else {
                        val errorMsg = result.msg
                        Util.toast(this@WelcomeActivity, errorMsg)
                        //用户信息缺失 退出登录 返回登录页面
                        TokenUtil.quitLogin()
                        loginAct()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    loginAct()
                }
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                proceDlg.dismiss()
                loginAct()
            }

            override fun onCancel(requestInfo: RequestInfo?) {
                proceDlg.dismiss()
                loginAct()
            }
        })
    }

    /**
     * 初始化别名 实现用户标签推送
     */
    private fun initAlias() {
        val mPushAgent = PushAgent.getInstance(this)
        //自己服务器返回的id
        mPushAgent.setAlias("" + TokenUtil.user.userId, "alias_yuanlin") { isSuccess, message -> }
    }

    /**
     * 判断用户角色
     */
    private fun containRoles(): Boolean {
        // Returns true at the first role whose key maps to a non-zero code; a null user, an empty
        // role list or only zero-mapped roles give false.
        if (TokenUtil.user != null && !DataUtil.isEmpty(TokenUtil.user.roles)) {
            for (item in TokenUtil.user.roles) {
                if (RoleEnum.getCodeByStatus(item.roleKey) != 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Both navigation helpers finish this activity, so back does not return to the splash screen.
     */
    private fun loginAct() {
        startActivity(Intent(this, LoginAct::class.java))
        finish()
    }

    private fun startModuleMain() {
        startActivity(Intent(this, MainAct::class.java))
        finish()
    }
}
