/*
 * Shows the SjMmBean entries of the SjkclistBean passed under the intent extra "data", and lets
 * the user edit them unless kcStatus is EST_YTB. Entries load from a local cache keyed by the
 * record id when the status is EST_WTB, and from data.mms otherwise. Adds and edits come back from
 * AddSjMmDlg through the two notifyDismiss overloads, and deletes come from the adapter. Submit
 * writes the whole list back to that cache and returns RESULT_OK.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SjMmAdapter
import com.melvivia.ntpark.bean.SjMmBean
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.enums.KcStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddSjMmDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import kotlinx.android.synthetic.main.act_lvdi.*

class SjkcMmDetailAct : BaseActivity(), AddSjMmDlg.DismissListener, SjMmAdapter.DeleteListener {
    lateinit var adapter: SjMmAdapter

    lateinit var mmDlg: AddSjMmDlg

    lateinit var data: SjkclistBean

    override fun notifyDismiss(bean: SjMmBean, position: Int) {
        // position is the index onEdit found with indexOf, so when two entries are equal the first
        // one is replaced; the size is unchanged, so updateList is not needed.
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    override fun onEdit(bean: SjMmBean) {
        mmDlg.show(bean, adapter.list.indexOf(bean))
    }

    override fun onDelete(bean: SjMmBean) {
        // remove drops only the first equal entry; updateList then shows the empty placeholder if
        // this was the last one.
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    fun updateList() {
        // Must run after every change in list size, or the list and the empty view fall out of
        // sync.
        if (adapter.list.size == 0) {
            list.visibility = View.GONE
            rl_empty.visibility = View.VISIBLE
        } else {
            list.visibility = View.VISIBLE
            rl_empty.visibility = View.GONE
        }
    }

    override fun notifyDismiss(bean: SjMmBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lvdi)
        ab_head.tv_title.setText(R.string.str_mm)
        // A missing extra or another type makes this cast throw.
        data = intent.getSerializableExtra("data") as SjkclistBean
        ab_head.iv_left.setOnClickListener {
            finish()
        }
        // The click listener only runs after onCreate returns, by which point mmDlg has been
        // assigned below, so the lateinit is safe here.
        ab_head.tv_right.setOnClickListener {
            mmDlg.show()
        }
        mmDlg = AddSjMmDlg(this)
        mmDlg.setListener(this)
        adapter = SjMmAdapter(this, R.layout.item_sjmm)
        // EST_YTB records are view-only: the add and submit buttons are hidden and the adapter
        // gets MODE_VIEW.
        if (data.kcStatus != KcStatus.EST_YTB.code) {
            nbSubmit.visibility = View.VISIBLE
            ab_head.tv_right.visibility = View.VISIBLE
            adapter.setMode(SjMmAdapter.MODE_EDIT)
        } else {
            nbSubmit.visibility = View.GONE
            ab_head.tv_right.visibility = View.GONE
            adapter.setMode(SjMmAdapter.MODE_VIEW)
        }
        adapter.setListener(this)
        list.adapter = adapter
        if (data.kcStatus == KcStatus.EST_WTB.code) {
            // Entries not yet submitted are restored from the local cache
            val cache = CacheUtil.getData("cachesjmm_${data.id}")
            if (!TextUtils.isEmpty(cache)) {
                val type = object : TypeToken<ArrayList<SjMmBean>>() {}.type
                // If parsing yields null, the list stays cleared and the empty view is shown.
                val mmlist: ArrayList<SjMmBean>? = JsonHelper.parseObject(cache, type)
                adapter.list.clear()
                mmlist?.let {
                    adapter.list.addAll(mmlist)
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            adapter.list.clear()
            adapter.list.addAll(data.mms)
            adapter.notifyDataSetChanged()
        }
        updateList()
        nbSubmit.setOnClickListener {
            // Uses the same key read in onCreate, so reopening an EST_WTB record restores this
            // list.
            CacheUtil.cacheValue("cachesjmm_${data.id}", JsonHelper.toJSONString(adapter.list))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
