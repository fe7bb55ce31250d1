package com.evsaza.readingpen

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class HomeActivityTest : AppTest() {

    @Test
    fun opensNotConnectedWithThreePages() {
        val home = startHome()
        val status = home.findViewById<android.widget.TextView>(R.id.tv_connect_status)
        assertEquals("点读笔未连接", status.text)
        assertEquals(home.getColor(R.color.red_bg_d), (status.background as ColorDrawable).color)
        assertEquals("请先将手机与点读笔连接", home.window.decorView.text(R.id.tv_connect_tip))
        assertEquals(3, home.findViewById<ViewPager2>(R.id.viewpager).adapter!!.itemCount)
        assertTrue(ShadowToast.showedToast("No Find USB Device"))
        val bar = home.window.decorView as ViewGroup
        assertEquals(home.getColor(R.color.primary_bg), (bar.getChildAt(bar.childCount - 1).background as ColorDrawable).color)
        assertTrue(shadowOf(home).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    @Test
    fun bottomNavigationAndPagerFollowEachOther() {
        val home = startHome()
        val pager = home.findViewById<ViewPager2>(R.id.viewpager)
        val nav = home.findViewById<BottomNavigationView>(R.id.bottom_nv)
        nav.selectedItemId = R.id.item_bottom_3
        idle()
        assertEquals(2, pager.currentItem)
        pager.setCurrentItem(1, false)
        idle()
        assertTrue(nav.menu.findItem(R.id.item_bottom_2).isChecked)
    }
}
