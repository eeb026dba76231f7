/*
 * Shows the entries from the KctbBean passed in the intent and lets permitted users add, edit and
 * delete them. The add/edit dialog and the adapter report back through the listener callbacks
 * below, which change adapter.list in place. Submit stores the whole list as JSON in the cache and
 * returns RESULT_OK. mmDlg and adapter are lateinit and are created in onCreate, so every callback
 * relies on onCreate having run first.
 */
package com.melvivia.ntpark.activity

import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.RelativeLayout
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.MmAdapter
import com.melvivia.ntpark.bean.KctbBean
import com.melvivia.ntpark.bean.MmkcBean
import com.melvivia.ntpark.bean.YfKcVo
import com.melvivia.ntpark.bean.enums.XcKcEnum
import com.melvivia.ntpark.constants.TokenUtil
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddMmDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import com.melvivia.ntpark.view.ActionBarView
import com.melvivia.ntpark.view.NormalButton

class MmDetailAct : BaseActivity(), AddMmDlg.DismissListener, MmAdapter.DeleteListener {

    lateinit var bean: KctbBean

    lateinit var adapter: MmAdapter

    lateinit var mmDlg: AddMmDlg

    override fun onEdit(bean: MmkcBean) {
        // The index comes from indexOf, which finds the first equal element; the dialog hands it
        // back to notifyDismiss(bean, position) so the edited copy replaces that slot.
        mmDlg.show(bean, adapter.list.indexOf(bean))
    }

    override fun onDelete(bean: MmkcBean) {
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()

        // A delete can empty the list, so the empty placeholder may need to appear.
        updateList()
    }

    /**
     * Exactly one of the list and the empty placeholder is visible. With size 0, the list is
     * hidden and rl_empty is shown.
     */
    fun updateList() {
        if (adapter.list.size == 0) {
            findViewById<ListView>(R.id.list).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.VISIBLE
        } else {
            findViewById<ListView>(R.id.list).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_empty).visibility = View.GONE
        }
    }

    /**
     * A new entry from the dialog is appended to the end of the list.
     */
    override fun notifyDismiss(bean: MmkcBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()

        updateList()
    }

    /**
     * The item count does not change, so the empty/list visibility is left as it is.
     */
    override fun notifyDismiss(bean: MmkcBean, position: Int) {
        adapter.list[position] = bean
        adapter.notifyDataSetChanged()
    }

    lateinit var yfkcBean:YfKcVo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_mmtb)
        // The cast throws if the "data" extra is missing or is not a KctbBean.
        bean = intent.getSerializableExtra("data") as KctbBean
        findViewById<ActionBarView>(R.id.ab_head).iv_left.setOnClickListener {
            finish()
        }

        findViewById<ActionBarView>(R.id.ab_head).tv_right.setOnClickListener {
            mmDlg.show()
        }

        yfkcBean = intent.getSerializableExtra("yfkc") as YfKcVo
        //只允许当前用户 access_token拥有 yhdw角色 的用户 编辑
       val isEdit =  if (TokenUtil.hasRoleKey("yhdw") && (yfkcBean.status ==  XcKcEnum.KC_WTJ.code || yfkcBean.status == XcKcEnum.KC_YTJ.code)) {
            findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.VISIBLE
            findViewById<NormalButton>(R.id.nbSubmit).visibility = View.VISIBLE
            true
        } else {
            findViewById<NormalButton>(R.id.nbSubmit).visibility = View.GONE
            findViewById<ActionBarView>(R.id.ab_head).tv_right.visibility = View.GONE
           false
        }

        mmDlg = AddMmDlg(this)
        mmDlg.setListener(this)

        adapter = MmAdapter(this, R.layout.item_mm)
        // The same flag that shows the add and submit controls is passed to the adapter.
        adapter.setEditable(isEdit)
        adapter.setListener(this)
        findViewById<ListView>(R.id.list).setAdapter(adapter)

        if (bean != null) {
            // The list is rebuilt from mm.mmList. updateList runs even when that list is absent,
            // so the placeholder then shows.
            adapter.list.clear()
            if (bean.mm != null && bean.mm.mmList != null) {
                adapter.list.addAll(bean.mm.mmList)
                adapter.notifyDataSetChanged()
            }

            updateList()
        }


        findViewById<NormalButton>(R.id.nbSubmit).setOnClickListener {
            // The cache key is built from the unit id, so each kcDwId keeps its own saved list.
            CacheUtil.cacheValue(
                "cachemm_" + bean.kcKcd.kcDwId,
                JsonHelper.toJSONString(adapter.list)
            )
            setResult(RESULT_OK)
            finish()
        }
    }
}
