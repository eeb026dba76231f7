/*
 * Shows and edits a list of SskcBean entries taken from the KctbBean passed under the "data"
 * extra. The adapter's list is the shared state: the dialog's two dismiss callbacks add or replace
 * entries, the adapter's delete callback removes them, and updateList swaps the list and empty
 * views after each add or delete. Editing is enabled only for the "yhdw" role when the "yfkc"
 * status equals the KC_WTJ or KC_YTJ code. Submit stores the list as JSON and finishes with
 * RESULT_OK.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SsAdapter
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.SskcBean
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.enums.XcKcEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddSsDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton

class SsDetailAct : BaseActivity(), AddSsDlg.DismissListener, SsAdapter.DeleteListener {

    lateinit var adapter: SsAdapter
    lateinit var ssDlg: AddSsDlg
    lateinit var bean: KctbBean
    lateinit var yfkcBean: YfKcVo

    /**
     * Edit result: replaces the entry at the position onEdit passed to the dialog. The size is
     * unchanged, so updateList is not needed.
     */
    override fun notifyDismiss(bean: SskcBean, position: Int) {
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    override fun onEdit(bean: SskcBean) {
        // indexOf returns the first element equal to bean, so that is the slot notifyDismiss later
        // overwrites.
        ssDlg.show(bean, adapter.list.indexOf(bean))
    }

    override fun onDelete(bean: SskcBean) {
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    /**
     * Shows exactly one of the list and the empty view. For example, deleting the only entry
     * leaves size 0, so the empty view appears.
     */
    fun updateList() {
        if (adapter.list.size == 0) {
            this.findViewById<ListView>(R.id.list).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        } else {
            this.findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            this.findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }

    /**
     * New-entry result: appends the bean, so going from 0 to 1 entry hides the empty view.
     */
    override fun notifyDismiss(bean: SskcBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.act_ss)
        bean = intent.getSerializableExtra("data") as KctbBean
        this.findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener { finish() }
        // ssDlg is assigned further down, which is fine because the click can only happen after
        // onCreate returns.
        this.findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener { ssDlg.show() }
        yfkcBean = intent.getSerializableExtra("yfkc") as YfKcVo
        // Decided once here, then used for the header action, the submit button and the adapter's
        // editable flag.
        val canEdit: Boolean
        if (TokenUtil.hasRoleKey("yhdw")) {
            if (yfkcBean.status == XcKcEnum.KC_WTJ.code || yfkcBean.status == XcKcEnum.KC_YTJ.code) {
                this.findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.VISIBLE
                this.findViewById<NormalButton>(R.id.nbSubmit).visibility = View.VISIBLE
                canEdit = true
            } else {
                this.findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.GONE
                this.findViewById<NormalButton>(R.id.nbSubmit).visibility = View.GONE
                canEdit = false
            }
        } else {
            this.findViewById<NormalButton>(R.id.nbSubmit).visibility = View.GONE
            this.findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.GONE
            canEdit = false
        }

        ssDlg = AddSsDlg(this)
        ssDlg.setListener(this)

        adapter = SsAdapter(this, R.layout.item_ss)
        adapter.setEditable(canEdit)
        adapter.setListener(this)
        this.findViewById<ListView>(R.id.list).adapter = adapter
        if (bean != null) {
            // Cleared first so the list holds only the entries carried by the intent.
            adapter.list.clear()
            if (bean.ss != null) {
                if (bean.ss.ssList != null) {
                    adapter.list.addAll(bean.ss.ssList)
                    adapter.notifyDataSetChanged()
                }
            }
            updateList()
        }
        this.findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            // The cache key is "cachess_" followed by kcKcd.kcDwId, so each kcDwId gets its own
            // cached list.
            CacheUtil.cacheValue("cachess_" + bean.kcKcd.kcDwId, JsonHelper.toJSONString(adapter.list))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
