/*
 * Runs the login screen and the requests that follow a successful login. On open it fills the name
 * and password fields from the cached "login_model" JSON, and wires the clear icons, the password
 * eye toggle, the unit-type dialog and two asset pages. doLogin posts a LoginModel, stores the
 * returned token in TokenUtil, then sends the user-info and tender requests. A user-info reply
 * with at least one recognised role registers the push alias, opens MainAct and caches the
 * LoginModel. The progress dialog is shown in doLogin and dismissed by the login failure callbacks
 * or by getUserInfo's callbacks.
 */
package com.melvivia.ntpark.activity

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.LoginModel
import com.melvivia.ntpark.bean.LoginResult
import com.melvivia.ntpark.bean.ResultMd
import com.melvivia.ntpark.bean.ResultTDataMd
import com.melvivia.ntpark.bean.RoleModel
import com.melvivia.ntpark.bean.UserInfo
import com.melvivia.ntpark.bean.UserTenderBean
import com.melvivia.ntpark.bean.enums.RoleEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.RoleDlg
import com.melvivia.ntpark.dialog.inter.OnDisListener
import com.melvivia.ntpark.license.LicenseWebViewActivity
import com.melvivia.ntpark.net.ICallback
import com.melvivia.ntpark.net.OKHttpHelper
import com.melvivia.ntpark.net.entity.HttpException
import com.melvivia.ntpark.net.entity.RequestInfo
import com.melvivia.ntpark.net.entity.ResponseInfo
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.net.helper.RequestHB
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.util.DataUtil
import com.melvivia.ntpark.util.Util
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton
import com.umeng.message.PushAgent
import com.umeng.message.UTrack

/**
 * Implements OnDisListener so that RoleDlg can report the chosen unit type back through onDismiss.
 */
class LoginAct : BaseActivity(), OnDisListener {

    /**
     * Shared by doLogin and getUserInfo: it is shown before the login POST and stays up until the
     * login fails or the user-info request ends.
     */
    lateinit var proceDlg: ProgressDialog

    lateinit var roleDlg: RoleDlg

    /**
     * Assigned in doLogin and read in getUserInfo's success path to be cached, so it is always set
     * before that read because getUserInfo is only called after doLogin.
     */
    lateinit var loginModel: LoginModel

    /**
     * Unit type sent with each login; it keeps the default until a RoleDlg selection replaces it
     * in onDismiss.
     */
    var type: String = "2"

    /**
     * False means the password is masked; each eye click flips it.
     */
    var pwdVisibility = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_login)
        proceDlg = ProgressDialog(this)
        roleDlg = RoleDlg(this)
        // Without this registration, onDismiss would never receive the RoleDlg selection and type
        // would keep its default.
        roleDlg.setOndissmissListener(this)
        val ablTitle: ActionBarView = findViewById(R.id.ab_head)
        ablTitle.iv_left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // An empty or missing cache value skips the prefill, so both fields stay empty.
        val cacheData = CacheUtil.getData("login_model")
        if (!TextUtils.isEmpty(cacheData)) {
            val loginMode = Gson().fromJson(cacheData, LoginModel::class.java)
            val etName: EditText = findViewById(R.id.et_name)
            etName.setText(loginMode.username)

            val etPwd: EditText = findViewById(R.id.et_pwd)
            etPwd.setText(loginMode.password)

            val ivDelName: ImageView = findViewById(R.id.iv_delname)
            // The icons are made visible by hand because the text watchers are only attached
            // further down, so the setText calls above do not trigger them.
            ivDelName.visibility = View.VISIBLE

            val ivDelPwd: ImageView = findViewById(R.id.iv_delpwd)
            ivDelPwd.visibility = View.VISIBLE
        }

        val nbLogin: NormalButton = findViewById(R.id.nb_login)
        nbLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                doLogin()
            }

        })
        val tvForgetPwd: TextView = findViewById(R.id.tv_nlogin)
        tvForgetPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                forgetPwd()
            }

        })

        //选择单位类型
        val tvDwlx: TextView = findViewById(R.id.tv_dwlx)
        tvDwlx.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (null != roleDlg) {
                    roleDlg.show()
                }
            }

        })

        // Clearing the field fires the watcher below, which then hides this icon.
        val ivDelName = findViewById(R.id.iv_delname) as ImageView
        ivDelName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val etName = findViewById(R.id.et_name) as EditText
                etName.setText("")
            }

        })

        val ivDelPwd = findViewById(R.id.iv_delpwd) as ImageView
        ivDelPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val etPwd = findViewById(R.id.et_pwd) as EditText
                etPwd.setText("")
            }

        })

        val etName = findViewById(R.id.et_name) as EditText
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val name = s.toString()
                // Trimming means whitespace-only input, such as "  ", hides the clear icon even
                // though the field still holds text.
                if (name.trim().length > 0) {
                    val ivDelName = findViewById(R.id.iv_delname) as ImageView
                    ivDelName.visibility = View.VISIBLE
                } else {
                    val ivDelName = findViewById(R.id.iv_delname) as ImageView
                    ivDelName.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {


            }

        })

        val etPwd = findViewById(R.id.et_pwd) as EditText
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val pwd = s.toString()
                // Uses the same rule as the name field: for example, "abc" shows the icon and ""
                // hides it.
                if (pwd.trim().length > 0) {
                    val ivDelPwd = findViewById(R.id.iv_delpwd) as ImageView
                    ivDelPwd.visibility = View.VISIBLE
                } else {
                    val ivDelPwd = findViewById(R.id.iv_delpwd) as ImageView
                    ivDelPwd.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {


            }

        })

        val ivEye = findViewById(R.id.iv_pwdvisiable) as ImageView
        ivEye.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                pwdVisibility = !pwdVisibility
                // When visible, HideReturnsTransformationMethod shows the plain characters;
                // otherwise PasswordTransformationMethod masks them, and the icon changes to
                // match.
                if (pwdVisibility) {
                    findViewById<ImageView>(R.id.iv_pwdvisiable).setImageResource(R.mipmap.ic_eye_grey)
                    findViewById<EditText>(R.id.et_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance();
                } else {
                    findViewById<ImageView>(R.id.iv_pwdvisiable).setImageResource(R.mipmap.ic_eye_close)
                    findViewById<EditText>(R.id.et_pwd).transformationMethod = PasswordTransformationMethod.getInstance();
                }
                // If the field has focus, the cursor is placed at the end after the switch; for
                // example, an 8-character password puts it at position 8.
                if (findViewById<EditText>(R.id.et_pwd).isFocused) {
                    findViewById<EditText>(R.id.et_pwd).setSelection(findViewById<EditText>(R.id.et_pwd).text.toString().length)
                }
            }

        })
        findViewById<TextView>(R.id.tv_user_rule).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@LoginAct, LicenseWebViewActivity::class.java);
                // LicenseWebViewActivity receives the bundled page location under the "data" key;
                // the user-deal link below works the same way with a different page.
                intent.putExtra("data", "file:///android_asset/user_rules.html")
                startActivity(intent)
            }
        })
        findViewById<TextView>(R.id.tv_user_deal).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@LoginAct, LicenseWebViewActivity::class.java);
                intent.putExtra("data", "file:///android_asset/user_deal.html")
                startActivity(intent)
            }
        })

    }

    private fun forgetPwd() {
        val intent = Intent(this, ForgerPwdAct::class.java);
        startActivity(intent)
    }

    /**
     * 登录操作
     */
    private fun doLogin() {
        val name = findViewById(R.id.et_name) as EditText
        val pwd = findViewById(R.id.et_pwd) as EditText
        // Both inputs are trimmed, so surrounding spaces are never sent, and the current unit type
        // is attached.
        loginModel = LoginModel(name.text.toString().trim(), pwd.text.toString().trim(), type)
        proceDlg.setMessage(getString(R.string.dlg_loading))
        proceDlg.show()
        val loginHB = RequestHB<LoginModel>(loginModel)
        // Cancel, error and cache callbacks only dismiss the dialog and show no message to the
        // user.
        OKHttpHelper.sendRequest(loginHB.getRequestInfo("https://203.0.113.1/api/login", RequestHB.POST), object : ICallback {
            override fun onCancel(requestInfo: RequestInfo?) {
                proceDlg.dismiss()
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                proceDlg.dismiss()
            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                proceDlg.dismiss()
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<LoginResult>() {}.type
                    // A null parse result fails the !! and, like any other parse exception, ends
                    // in the catch block, where it is only printed.
                    val loginResult = JsonHelper.parseObject<LoginResult>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == loginResult.code) {
                        // The token is stored before the two follow-up requests are sent. The
                        // dialog stays open here, because getUserInfo's callbacks are the ones
                        // that dismiss it.
                        TokenUtil.token = loginResult.token
                        getUserInfo()
                        getUserTender()
                    } else {
                        // A non-OK code closes the dialog and shows the server's message, leaving
                        // the user on this screen.
                        proceDlg.dismiss()
                        Util.toast(this@LoginAct, loginResult.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Registers the push alias from the user id with a fixed alias type and ignores the result. It
     * needs TokenUtil.user, so it is only called after getUserInfo has stored it.
     */
    private fun initAlias() {
        val instance = PushAgent.getInstance(this)
        instance.setAlias("" + TokenUtil.user.userId, "alias_yuanlin", object : UTrack.ICallBack {
            override fun onMessage(success: Boolean, message: String?) {

            }

        })
    }

    /**
     * Fetches the tender list for the logged-in user. Cancel, error and cache results are ignored,
     * and this request has no effect on the progress dialog.
     */
    private fun getUserTender() {
        val userInfoHB = RequestHB<String>()
        OKHttpHelper.sendRequest(userInfoHB.getRequestInfo("https://203.0.113.1/api/daily/ssdzx/getTenderByUserId", RequestHB.GET), object : ICallback {
            override fun onCancel(requestInfo: RequestInfo?) {

            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {

            }

            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {

            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    val type = object : TypeToken<ResultTDataMd<List<UserTenderBean>>>() {}.type
                    val userTenderResult = JsonHelper.parseObject<ResultTDataMd<List<UserTenderBean>>>(responseInfo?.response, type)!!
                    // Only the first tender is kept. An OK code with an empty list still shows the
                    // toast with the server's msg.
                    if (ResultMd.CODE_OK == userTenderResult.code && DataUtil.isNotEmpty(userTenderResult.data)) {
                        TokenUtil.userTenderBean = userTenderResult.data[0]
                    } else {
                        Util.toast(this@LoginAct, userTenderResult.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Each callback, including success, dismisses the progress dialog, so after a successful login
     * POST the dialog closes however this request ends.
     */
    private fun getUserInfo() {
        val userInfoHB = RequestHB<String>()
        OKHttpHelper.sendRequest(userInfoHB.getRequestInfo("https://203.0.113.1/api/getInfo", RequestHB.GET), object : ICallback {
            override fun onCache(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                proceDlg.dismiss()
            }

            override fun onCancel(requestInfo: RequestInfo?) {
                proceDlg.dismiss()
            }

            override fun onError(requestInfo: RequestInfo?, e: HttpException?) {
                proceDlg.dismiss()
            }

            override fun onSuccess(requestInfo: RequestInfo?, responseInfo: ResponseInfo?) {
                try {
                    proceDlg.dismiss()
                    val type = object : TypeToken<UserInfo>() {}.type
                    val userInfo = JsonHelper.parseObject<UserInfo>(responseInfo?.response, type)!!
                    if (ResultMd.CODE_OK == userInfo.code) {
                        TokenUtil.user = userInfo.user
                        // A user with no recognised role is told so and logged out through
                        // TokenUtil.quitLogin, so they never reach MainAct.
                        if (containRoles()) {
                            initAlias()
                            startModuleMain()
                            // The credentials are cached only after the role check passes, so the
                            // next launch prefills only a login that worked.
                            CacheUtil.cacheValue("login_model", Gson().toJson(loginModel))
                        } else {
                            Util.toast(this@LoginAct, R.string.empty_role)
                            TokenUtil.quitLogin()
                        }
                    } else {
                        // A non-OK user-info code shows the server message, but the token stored
                        // earlier is not cleared on this path.
                        Util.toast(this@LoginAct, userInfo.msg)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Returns true as soon as one role's roleKey maps to a nonzero code through
     * RoleEnum.getCodeByStatus. A null user or an empty role list gives false, and so does a user
     * whose every roleKey maps to 0.
     */
    private fun containRoles(): Boolean {
        if (null != TokenUtil.user && !DataUtil.isEmpty(TokenUtil.user.roles)) {
            val roles = TokenUtil.user.roles;
            for (role: RoleModel in roles) {
                if (0 != RoleEnum.getCodeByStatus(role.roleKey)) {
                    return true
                }
            }
        }
        return false
    }

    private fun startModuleMain() {
        val mainIntent = Intent(this@LoginAct, MainAct::class.java)
        this@LoginAct.startActivity(mainIntent)
        // Finishing removes the login screen, so pressing back in MainAct does not return here.
        finish()
    }

    /**
     * Only dismissals from the role dialog are handled. The selected type is used by the next
     * doLogin, and its name is shown in the unit-type field.
     */
    override fun onDismiss(code: Int, dlgCode: Int) {
        if (RoleDlg.DLG_ROLE == dlgCode) {
            type = roleDlg.select.type;
            findViewById<TextView>(R.id.tv_dwlx).text = roleDlg.select.name
        }
    }
}
