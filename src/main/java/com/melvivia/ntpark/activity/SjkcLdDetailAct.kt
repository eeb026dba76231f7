/*
 * Shows and edits the SjldBean entries of one SjkclistBean passed in the intent, using SjLvAdapter
 * for the list and AddSjLdDlg for add and edit. A record whose kcStatus is EST_YTB is view-only,
 * with submit and add hidden. For EST_WTB the entries come from a local JSON cache keyed by the
 * record id; for other statuses they come from data.lds. Submitting writes the list back to that
 * cache key and returns RESULT_OK.
 */
package com.melvivia.ntpark.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.google.gson.reflect.TypeToken
import com.melvivia.ntpark.R
import com.melvivia.ntpark.adapter.SjLvAdapter
import com.melvivia.ntpark.bean.SjkclistBean
import com.melvivia.ntpark.bean.SjldBean
import com.melvivia.ntpark.bean.enums.KcStatus
import com.melvivia.ntpark.core.BaseActivity
import com.melvivia.ntpark.dialog.AddSjLdDlg
import com.melvivia.ntpark.net.helper.JsonHelper
import com.melvivia.ntpark.util.CacheUtil
import kotlinx.android.synthetic.main.act_lvdi.*

class SjkcLdDetailAct : BaseActivity() ,AddSjLdDlg.DismissListener, SjLvAdapter.DeleteListener {
    //水井抽测录单
    lateinit var data:SjkclistBean
    lateinit var adapter: SjLvAdapter
    lateinit var  ldDlg:AddSjLdDlg
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_lvdi)
        // The cast fails if the extra is missing or is not a SjkclistBean.
        data= intent.getSerializableExtra("data") as SjkclistBean
        ab_head.iv_left.setOnClickListener{
            finish()
        }
        ab_head.tv_right.setOnClickListener{
            ldDlg.show()
        }
        // Assigned after the add-button listener above; that lambda reads ldDlg only when clicked,
        // after onCreate ends.
        ldDlg= AddSjLdDlg(this)
        ldDlg.setListener(this)

        adapter= SjLvAdapter(this,R.layout.item_sjld)
        if (data.kcStatus==KcStatus.EST_YTB.code){
            nbSubmit.visibility=View.GONE
            ab_head.tv_right.visibility=View.GONE
            adapter.setMode(SjLvAdapter.MODE_VIEW)
        }else{
            nbSubmit.visibility=View.VISIBLE
            ab_head.tv_right.visibility=View.VISIBLE
            adapter.setMode(SjLvAdapter.MODE_EDIT)
        }
        adapter.setListener(this)
        list.adapter=adapter
         if (data.kcStatus== KcStatus.EST_WTB.code){
             val cache=CacheUtil.getData("cachesjlvdi_${data.id}")
             if (!TextUtils.isEmpty(cache)){
                 // The list is cleared even when parsing yields null, so an unreadable cache shows
                 // an empty list.
                 var lds:ArrayList<SjldBean>? =JsonHelper.parseObject<ArrayList<SjldBean>>(cache,
                     object : TypeToken<ArrayList<SjldBean>>() {}.type)
                 adapter.list.clear()
                 if (lds!=null){
                     adapter.list.addAll(lds)
                     adapter.notifyDataSetChanged()
                 }
             }
         }else{
             adapter.list.clear()
             adapter.list.addAll(data.lds)
             adapter.notifyDataSetChanged()
         }

        updateList()
        //提交-暂存本地
        nbSubmit.setOnClickListener{
            // Same key as the read above, so reopening an EST_WTB record restores these entries.
            CacheUtil.cacheValue("cachesjlvdi_${data.id}",JsonHelper.toJSONString(adapter.list))
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun notifyDismiss(bean: SjldBean) {
        adapter.list.add(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }
    // Switches to the empty view when there are no entries; called after every change in count.
    fun updateList(){
        if (adapter.list.size==0){
            list.visibility=View.GONE
            rl_empty.visibility= View.VISIBLE
        }else{
            list.visibility=View.VISIBLE
            rl_empty.visibility= View.GONE
        }
    }
    // Replaces in place at the index that onEdit gave the dialog; the count does not change, so
    // updateList is not needed.
    override fun notifyDismiss(bean: SjldBean, position: Int) {
        adapter.list.set(position,bean)
        adapter.notifyDataSetChanged()
    }

    override fun onDelete(bean: SjldBean) {
        // Removes the first element equal to bean.
        adapter.list.remove(bean)
        adapter.notifyDataSetChanged()
        updateList()
    }

    override fun onEdit(bean: SjldBean) {
        ldDlg.show(bean,adapter.list.indexOf(bean))
    }
}
