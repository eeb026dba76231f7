/*
 * First-run guide of three swipeable images in a banner. The enter button fades in as the user
 * swipes onto the last page. Tapping the button opens the login screen and finishes the hosting
 * activity.
 */
package com.melvivia.ntpark.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGABannerUtil
import cn.bingoogolapple.bgabanner.transformer.TransitionEffect

import com.melvivia.ntpark.R
import com.melvivia.ntpark.activity.LoginAct
import com.melvivia.ntpark.core.BaseFragment

class GuideFragment : BaseFragment(), ViewPager.OnPageChangeListener {
    override fun inflaterView(inflater: LayoutInflater?, container: ViewGroup?, bundle: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_guide, container, false)
    }

    override fun initView(view: View) {
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setTransitionEffect(TransitionEffect.Default)
        // Switching pages takes 1000 (milliseconds in BGABanner's units).
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setPageChangeDuration(1000)
        // Turns off the edge glow when the user drags past the first or last image.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).overScrollMode = View.OVER_SCROLL_NEVER
        val views = ArrayList<View>()
        views.add(BGABannerUtil.getItemImageView(activity, R.mipmap.ic_guide_1))
        views.add(BGABannerUtil.getItemImageView(activity, R.mipmap.ic_guide_2))
        views.add(BGABannerUtil.getItemImageView(activity, R.mipmap.ic_guide_3))
        // itemCount is 3 once these three views are set. The enter-button checks in onPageScrolled
        // depend on that count.
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setData(views)
        requireView().findViewById<BGABanner>(R.id.banner_guide_content).setOnPageChangeListener(this)

        requireView().findViewById<Button>(R.id.btn_guide_enter).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                toLoginAct()
                // Finishing the activity means Back from login does not return to the guide.
                activity?.finish()
            }



        })
    }
    private fun toLoginAct() {
        startActivity(Intent(activity, LoginAct::class.java))
    }



    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val banner = requireView().findViewById<BGABanner>(R.id.banner_guide_content)
        // With 3 items, position 1 is the page before the last. The button shows only when the
        // user has dragged more than half way toward the last page, for example an offset of 0.6.
        if (position == banner.itemCount - 2) {
            if (positionOffset > 0.5f) {
                requireView().findViewById<Button>(R.id.btn_guide_enter).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.btn_guide_enter).visibility = View.GONE
            }
        } else if (position == banner.itemCount - 1) {
            // On the last page the button is forced visible at full opacity.
            requireView().findViewById<Button>(R.id.btn_guide_enter).visibility = View.VISIBLE
            ViewCompat.setAlpha(requireView().findViewById<Button>(R.id.btn_guide_enter), 1f)
        } else {
            // Earlier pages, here position 0, always hide the button.
            requireView().findViewById<Button>(R.id.btn_guide_enter).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }






}
