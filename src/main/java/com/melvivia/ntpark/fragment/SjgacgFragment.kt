/*
 * Fills two handling blocks of an event, one from the cg fields and one from the ga fields. Each
 * block is written only when its handle text is non-empty, and within a block an empty name or
 * phone shows "无". updateData stores the event and draws it at once if the view exists; otherwise
 * initView draws the stored event. A block whose handle is empty is left untouched, keeping the
 * layout's text or what an earlier call wrote.
 */
package com.melvivia.ntpark.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.melvivia.ntpark.R
import com.melvivia.ntpark.bean.EventVo

class SjgacgFragment : SjBaseFragment() {
    override fun updateData(dt: EventVo?) {
        // the reply may come before the pager has created this tab's view; initView draws it then
        data = dt
        if (view != null) updateUI(dt)
    }


    /**
     * Runs once the view exists, so it draws whatever updateData stored before the view was
     * created.
     */
    override fun initView(view: View?) {
        updateUI(data)
    }

    private fun updateUI(data: EventVo?) {

        // With no event, both blocks keep their current text.
        if (data == null) return

        //城管
        if (!TextUtils.isEmpty(data?.cgHandle)) {
            // Reached only when cgHandle is non-empty; a missing name or phone each shows "无"
            // instead.
            if (TextUtils.isEmpty(data?.cgName)) {
                requireView().findViewById<TextView>(R.id.tv_cgxm).text  = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_cgxm).text  = data?.cgName
            }

            if (TextUtils.isEmpty(data?.cgPhone)) {
                requireView().findViewById<TextView>(R.id.tv_lxdh).text = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_lxdh).text = data?.cgPhone
            }

            if (TextUtils.isEmpty(data?.cgHandle)) {
                requireView().findViewById<TextView>(R.id.tv_cznr).text = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_cznr).text = data?.cgHandle
            }
        }

        // The ga block follows the same rule on gaHandle, independently of whether the cg block
        // was filled.
        if (!TextUtils.isEmpty(data?.gaHandle)) {

            if (TextUtils.isEmpty(data?.gaName)) {
                requireView().findViewById<TextView>(R.id.tv_gaxm).text  = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_gaxm).text  = data?.gaName
            }

            if (TextUtils.isEmpty(data?.gaPhone)) {
                requireView().findViewById<TextView>(R.id.tv_galxdh).text = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_galxdh).text = data?.gaPhone
            }

            if (TextUtils.isEmpty(data?.gaHandle)) {
                requireView().findViewById<TextView>(R.id.tv_gacznr).text = "无"
            } else {
                requireView().findViewById<TextView>(R.id.tv_gacznr).text = data?.gaHandle
            }
        }
    }



    override fun inflaterView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_sj_gacg, container, false)
    }
}
