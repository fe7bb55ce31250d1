package com.evsaza.readingpen

import android.graphics.drawable.ColorDrawable
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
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
