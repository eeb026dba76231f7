/*
 * Lets the user build and edit a list of MmkcBean entries shown through MmAdapter and stored as
 * JSON in CacheUtil under "cachemm_" plus a long id from the launching intent. onCreate loads any
 * cached list. The action bar's right button opens AddMmDlg for a new entry, and the adapter's
 * edit callback reopens the dialog with an existing one. The dialog reports back through one of
 * two notifyDismiss overloads. Submit writes the whole list back to the cache, sets RESULT_OK and
 * finishes.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.MmAdapter
import com.melvivia.ntpark.bean.MmkcBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddMmDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton
import java.util.ArrayList

class AddMmAct : BaseActivity(), AddMmDlg.DismissListener, MmAdapter.DeleteListener {

    lateinit var mmDlg: AddMmDlg
    lateinit var adapter: MmAdapter
    /**
     * Replaces the entry at the index that onEdit passed to the dialog; the list size is
     * unchanged, so updateList is not needed here.
     */
    override fun notifyDismiss(bean: MmkcBean, position: Int) {
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    override fun onEdit(bean: MmkcBean) {
        // indexOf returns the first entry equal to bean, or -1 if none matches; the dialog hands
        // that index back through notifyDismiss(bean, position).
        mmDlg.show(bean, adapter.list.indexOf(bean))
    }
    override fun onDelete(bean: MmkcBean) {
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    /**
     * Shows the empty placeholder instead of the list whenever the adapter holds no entries.
     */
    fun updateList() {
        if (adapter.list.size == 0) {
            findViewById<ListView>(R.id.list).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility =View.VISIBLE
        } else {
            findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }

    override fun notifyDismiss(bean: MmkcBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mmtb)
        // When the extra is missing, dwId is 0, so no cached list is loaded. Submit still writes
        // under "cachemm_0".
        val dwId = intent.getLongExtra("data", 0L)
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }
        findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener { mmDlg.show() }
        mmDlg = AddMmDlg(this)
        mmDlg.setListener(this)
        adapter = MmAdapter(this, R.layout.item_mm)
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).adapter = adapter

        if (0L != dwId) {
            val json = CacheUtil.getData("cachemm_" + dwId)
            if (!TextUtils.isEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic type ArrayList<MmkcBean>,
                // which erasure would otherwise lose, so the parser knows the element type.
                val type = object : TypeToken<ArrayList<MmkcBean>>() {}.type
                val list = JsonHelper.parseObject<ArrayList<MmkcBean>>(json, type)
                // The list is cleared before adding; if parsing yields null, the list stays empty.
                adapter.list.clear()
                if (list != null) {
                    adapter.list.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
            updateList()
        }

        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            // Saves the current list, even an empty one, overwriting whatever was cached under
            // this key.
            CacheUtil.cacheValue("cachemm_" + dwId, JsonHelper.toJSONString(adapter.list))
            setResult(RESULT_OK)
            finish()
        }
    }
}
