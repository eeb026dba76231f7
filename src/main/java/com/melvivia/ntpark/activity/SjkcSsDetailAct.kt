/*
 * Shows and edits the list of SjssBean entries belonging to one SjkclistBean, which arrives in the
 * intent extra "data". The status of that bean decides whether the screen is editable and where
 * the list is loaded from: the local cache or the bean's own sss field. Additions, edits and
 * deletions all change adapter.list, arriving from AddSjSsDlg through the two notifyDismiss
 * overloads or from the adapter through onEdit and onDelete. Submitting writes the list back to
 * the cache and returns RESULT_OK.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SjSsAdapter
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.SjssBean
import com.melvivia.ntpark.bean.enums.KcStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddSjSsDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton

class SjkcSsDetailAct : BaseActivity(), AddSjSsDlg.DismissListener,
    SjSsAdapter.DeleteListener {

    /**
     * adapter.list is the only working copy of the entries; every callback changes it and then
     * notifies the adapter.
     */
    lateinit var adapter: SjSsAdapter
    lateinit var ssDlg: AddSjSsDlg
    lateinit var data: SjkclistBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lvdi)
        this.findViewById<ActionBarView>(R.id.ab_head).tv_title.setText(R.string.title_ssxx)
        // The cast is non-nullable, so onCreate throws if the caller omits this extra.
        data = intent.getSerializableExtra("data") as SjkclistBean
        this.findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }
        this.findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener {
            // ssDlg is assigned further down, but a click can only arrive after onCreate has
            // finished.
            ssDlg.show()
        }
        ssDlg = AddSjSsDlg(this)
        ssDlg.setListener(this)
        adapter = SjSsAdapter(this, R.layout.item_sjss)
        // Only EST_YTB makes the screen read-only, hiding the submit and add controls; every other
        // status is editable.
        if (data.kcStatus != KcStatus.EST_YTB.code) {
            findViewById<NormalButton>(R.id.nbSubmit).visibility = View.VISIBLE
            findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.VISIBLE
            adapter.setMode(SjSsAdapter.MODE_EDIT)
        } else {
            findViewById<NormalButton>(R.id.nbSubmit).visibility = View.GONE
            findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.GONE
            adapter.setMode(SjSsAdapter.MODE_VIEW)
        }
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).adapter = adapter
        // In the EST_WTB state a blank cache leaves the list empty.
        if (data.kcStatus == KcStatus.EST_WTB.code) {
            // Not yet submitted: restore the locally cached list
            val requestJson = CacheUtil.getData("cachesjss_"+data.id)
            if (!TextUtils.isEmpty(requestJson)) {
                val sssType = object : TypeToken<ArrayList<SjssBean>>() {

                }.type
                val sss = JsonHelper.parseObject<ArrayList<SjssBean>>(
                    requestJson, sssType
                )
                // Clearing before addAll stops entries from doubling; if parsing returns null, the
                // list simply stays empty.
                adapter.list.clear()
                if (sss != null){
                    adapter.list.addAll(sss)
                    adapter.notifyDataSetChanged()
                }
            }
        } else {
            adapter.list.clear()
            adapter.list.addAll(data.sss)
            adapter.notifyDataSetChanged()
        }
        // Runs after loading so that an empty list shows the rl_empty placeholder instead.
        updateList()
        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            // Any editable status caches under the same "cachesjss_" + id key, which the EST_WTB
            // branch reads back on the next open.
            CacheUtil.cacheValue("cachesjss_"+data.id, JsonHelper.toJSONString(adapter.list))
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Edit result: position comes from indexOf in onEdit, so the edited bean must still be in the
     * list.
     */
    override fun notifyDismiss(bean: SjssBean, position: Int) {
        adapter.list.set(position,  bean)
        adapter.notifyDataSetChanged()
    }

    override fun onEdit(bean: SjssBean) {
        // indexOf returns the first equal element, so two equal beans would both resolve to the
        // first position.
        ssDlg.show(bean, adapter.list.indexOf(bean))
    }

    override fun onDelete(bean: SjssBean) {
        // remove drops only the first element equal to bean.
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    /**
     * Switches between the list and the empty placeholder; it has to run after every change in the
     * list's size.
     */
    fun updateList(){
        if (adapter.list.size == 0) {
            this.findViewById<ListView>(R.id.list).visibility = View.GONE
            this.findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        } else {
            this.findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            this.findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }

    /**
     * A new entry is appended, and the list may grow from zero to one, so the empty state is
     * rechecked.
     */
    override fun notifyDismiss(bean: SjssBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

}
