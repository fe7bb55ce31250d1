/*
 * ViewPager2 adapter whose pages are the fragments held in an internal list, appended or popped at
 * runtime. Each change calls notifyDataSetChanged so the pager re-reads the count.
 */
package com.evsaza.readingpen.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.util.ArrayList

class HomeViewPagerAdapter : FragmentStateAdapter {
    /**
     * Shared by all three constructors, each of which creates it empty.
     */
    private val fragmentList: ArrayList<Fragment?>

    constructor(fragment: Fragment) : super(fragment) {
        fragmentList = ArrayList()
    }

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity) {
        fragmentList = ArrayList()
    }

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(fragmentManager, lifecycle) {
        fragmentList = ArrayList()
    }

    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): Fragment {
        // Only non-null fragments are ever added, so the non-null assertion holds for valid
        // positions.
        return fragmentList[position]!!
    }

    fun addFragment(fragment: Fragment) {
        fragmentList.add(fragment)
        notifyDataSetChanged()
    }

    /**
     * Removes the last page; on an empty list it does nothing.
     */
    fun removeFragment() {
        if (fragmentList.isEmpty()) {
            return
        }
        fragmentList.removeAt(fragmentList.size - 1)
        notifyDataSetChanged()
    }

    fun getFragmentAt(position: Int): Fragment {
        return fragmentList[position]!!
    }
}
