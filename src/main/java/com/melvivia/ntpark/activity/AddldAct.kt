/*
 * Lets the user keep a list of LdkcBean entries for the id passed as the long extra "data". It
 * restores that list from a JSON cache under "cachelvdi_" plus the id, changes it through the
 * AddLvdiDlg and LvdiMsgAdapter callbacks, and on submit writes it back and returns RESULT_OK.
 * adapter.list is the one shared copy: each callback changes it, calls notifyDataSetChanged, and
 * where the size can change calls updateList to swap between the list and the empty view.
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
import com.melvivia.ntpark.adapter.LvdiMsgAdapter
import com.melvivia.ntpark.bean.LdkcBean
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddLvdiDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton

class AddldAct : BaseActivity(), AddLvdiDlg.DismissListener, LvdiMsgAdapter.DeleteListener {
    lateinit var  ldDlg: AddLvdiDlg
    lateinit var adapter:LvdiMsgAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lvdi)
        // With no extra the id is 0; the cache is then not read, but submit still writes under
        // "cachelvdi_0".
        var dwId = intent.getLongExtra("data", 0)

        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // ldDlg is only assigned further down, which works because a tap cannot arrive
                // before onCreate returns.
                ldDlg.show()
            }
        })
        ldDlg = AddLvdiDlg(this)
        ldDlg!!.setListener(this)

        adapter = LvdiMsgAdapter(this, R.layout.item_lv)
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).adapter = adapter

        // Restore the list cached for this id
        if (0L != dwId) {
            // This key must match the one written on submit, or the saved list is never found
            // again.
            var msg = CacheUtil.getData("cachelvdi_" + dwId)
            if (!TextUtils.isEmpty(msg)) {
                val type = object : TypeToken<ArrayList<LdkcBean>>() {
                }.type
                val list = JsonHelper.parseObject(msg, type) as ArrayList<LdkcBean>?
                adapter.list.clear()
                if (list != null) {
                    adapter.list.addAll(list)
                    adapter.notifyDataSetChanged()
                }
            }
            // Only reached for a non-zero id; otherwise visibility stays as the layout sets it.
            updateList()
        }

        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The whole list is written every time, so an empty list also overwrites an
                // earlier cache.
                CacheUtil.cacheValue("cachelvdi_" + dwId,  JsonHelper.toJSONString(adapter.list))
                setResult(Activity.RESULT_OK)
                finish()
            }
        })

    }

    override fun notifyDismiss(bean: LdkcBean) {
        // A new entry from the dialog goes to the end of the list.
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    fun updateList(){
        if(adapter.list.size == 0){
            findViewById<ListView>(R.id.list).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        }else{
            findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }
    override fun onDelete(bean: LdkcBean) {
        // remove() drops only the first element equal to bean.
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onEdit(bean: LdkcBean) {
        // indexOf() gives the first match, or -1 when bean is not in the list. That index is
        // passed to the dialog and comes back through notifyDismiss(bean, position).
        ldDlg!!.show(bean, adapter.list.indexOf(bean))
    }

    override fun notifyDismiss(bean: LdkcBean, position: Int) {
        // Overwrites the entry at the index that onEdit passed to the dialog; the size does not
        // change, so updateList is not needed.
        adapter.list.set(position, bean)
        adapter.notifyDataSetChanged()
    }
}
