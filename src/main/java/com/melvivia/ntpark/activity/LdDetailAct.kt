/*
 * Shows the LdkcBean entries carried by the passed KctbBean. Users with the "yhdw" role can add,
 * edit and delete entries, but only while the YfKcVo status is KC_WTJ or KC_YTJ. The add/edit
 * dialog reports back through the two notifyDismiss overloads, and the adapter reports row actions
 * through onEdit and onDelete. All of these change adapter.list directly and then refresh it.
 * Submitting caches that list as JSON and returns RESULT_OK.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.view.View
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.LvdiMsgAdapter
import com.melvivia.ntpark.adapter.LvdiMsgAdapter.DeleteListener
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.LdkcBean
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.enums.XcKcEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddLvdiDlg
import com.melvivia.ntpark.dialog.AddLvdiDlg.DismissListener
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import kotlinx.android.synthetic.main.act_lvdi.*

class LdDetailAct : BaseActivity(), DismissListener, DeleteListener {

    lateinit var bean: KctbBean
    lateinit var yfkcBean: YfKcVo
    lateinit var ldDlg: AddLvdiDlg
    lateinit var adapter: LvdiMsgAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lvdi)
        // Both extras must be present with these types, otherwise the casts throw.
        bean = intent.getSerializableExtra("data") as KctbBean
        yfkcBean = intent.getSerializableExtra("yfkc") as YfKcVo
        ab_head.iv_left.setOnClickListener { finish() }
        // ldDlg is assigned later in onCreate, but a click can only arrive after onCreate returns,
        // so the lateinit is set by then.
        ab_head.tv_right.setOnClickListener { v: View? -> ldDlg.show() }
        // Stays false unless both the role check and the status check pass; the adapter uses it to
        // decide whether rows can be changed.
        var editable = false
        if (TokenUtil.hasRoleKey("yhdw")) {
            // Editing is only allowed in the KC_WTJ or KC_YTJ status
            if (yfkcBean.status == XcKcEnum.KC_WTJ.code || yfkcBean.status == XcKcEnum.KC_YTJ.code) {
                ab_head.tv_right.visibility = View.VISIBLE
                nbSubmit.visibility = View.VISIBLE
                editable = true
            } else {
                ab_head.tv_right.visibility = View.GONE
                nbSubmit.visibility = View.GONE
            }
        } else {
            nbSubmit.visibility = View.GONE
            ab_head.tv_right.visibility = View.GONE
        }
        ldDlg = AddLvdiDlg(this)
        ldDlg.setListener(this)
        adapter = LvdiMsgAdapter(this, R.layout.item_lv)
        adapter.setEditable(editable)
        adapter.setListener(this)
        list.setAdapter(adapter)
        // The cast above already guarantees a non-null bean, so this branch always runs.
        if (bean != null) {
            adapter.list.clear()
            if (bean.ld != null && bean.ld.ldList != null) {
                adapter.list.addAll(bean.ld.ldList)
                adapter.notifyDataSetChanged()
            }
            // Runs even when ld or ldList is null, so an empty list shows rl_empty.
            updateList()
        }
        nbSubmit.setOnClickListener { v: View? ->
            val key = "cachelvdi_" + bean.kcKcd.kcDwId
            CacheUtil.cacheValue(key, JsonHelper.toJSONString(adapter.list))
            setResult(RESULT_OK)
            finish()
        }
    }

    // Dialog callback for a new entry: appends it and refreshes the empty-state view, since the
    // size grew.
    override fun notifyDismiss(bean: LdkcBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    // Edit callback: replaces the entry at the index that onEdit passed to the dialog; the size is
    // unchanged, so updateList is not needed.
    override fun notifyDismiss(bean: LdkcBean, position: Int) {
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    fun updateList(){
        // Shows either the list or rl_empty, never both.
        if(adapter.list.size==0){
            list.visibility = View.GONE
            rl_empty.visibility = View.VISIBLE
        }else{
            list.visibility = View.VISIBLE
            rl_empty.visibility = View.GONE
        }
    }

    override fun onDelete(bean: LdkcBean) {
        // remove matches by equals and drops only the first matching entry.
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onEdit(bean: LdkcBean) {
        // The index is handed to the dialog so that it comes back in the two-argument
        // notifyDismiss for an in-place replace.
        ldDlg.show(bean,adapter.list.indexOf(bean))
    }
}
