/*
 * Edits a list of SskcBean entries stored per dwId. On start it loads the JSON cached under
 * "cachess_<dwId>" into the SsAdapter. AddSsDlg adds or edits entries through its dismiss
 * callbacks, and SsAdapter's delete callback removes them. The submit button writes the whole list
 * back under the same key and returns RESULT_OK. updateList switches between the list and the
 * empty view after changes in size.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SsAdapter
import com.melvivia.ntpark.bean.SskcBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddSsDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton

class AddSsAct : BaseActivity(), AddSsDlg.DismissListener, SsAdapter.DeleteListener {
    lateinit var ssDlg: AddSsDlg
    lateinit var adapter: SsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_ss)
        // A missing extra gives 0, which skips loading, though submit still caches under
        // "cachess_0".
        val dwId = intent.getLongExtra("data", 0)

        findViewById<ActionBarView>(R.id.ab_head).iv_left
                .setOnClickListener { finish() }
        findViewById<ActionBarView>(R.id.ab_head).tv_right
                .setOnClickListener { ssDlg.show() }
        ssDlg = AddSsDlg(this).apply { setListener(this@AddSsAct) }
        adapter = SsAdapter(this, R.layout.item_ss)
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).adapter = adapter

        // With dwId 0, updateList is not run here, so the first visibility comes from the layout.
        if (0L != dwId) {
            var json = CacheUtil.getData("cachess_$dwId")
            if (!TextUtils.isEmpty(json)) {
                val listType = object : TypeToken<ArrayList<SskcBean>>() {}.type
                val list = JsonHelper.parseObject<ArrayList<SskcBean>?>(json, listType)
                adapter.list.clear()
                if (list != null) {
                    adapter.list.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
            updateList()
        }
        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            CacheUtil.cacheValue("cachess_$dwId", JsonHelper.toJSONString(adapter.list))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDelete(bean: SskcBean) {
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun notifyDismiss(bean: SskcBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onEdit(bean: SskcBean) {
        // The position is found with equals and handed to the dialog, which passes it back to
        // notifyDismiss(bean, position).
        ssDlg.show(bean, adapter.list.indexOf(bean))
    }

    override fun notifyDismiss(bean: SskcBean, position: Int) {
        // An edit replaces the entry in place, so the size is unchanged and updateList is not
        // needed.
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    fun updateList() {
        if (adapter.list.size == 0) {
            findViewById<ListView>(R.id.list).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        } else {
            findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }
}
