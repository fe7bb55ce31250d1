/*
 * Checks that SortUtil.bubbleSort reorders a list in place by the key it is given, and that
 * ScreenUtils converts between dp and px at the screen's density, rounding the result.
 */
package com.evsaza.readingpen

import com.evsaza.readingpen.utils.SortUtil
import com.lanmerel.palm.utils.ScreenUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

class UtilTest : AppTest() {

    @Test
    fun bubbleSortOrdersByTheKeyAscending() {
        // The repeated 1 and the trailing 0 check that equal keys are both kept and that the
        // smallest value reaches the front.
        val list = arrayListOf(5L, 1L, 4L, 1L, 9L, 0L)
        SortUtil.bubbleSort(list) { it }
        assertEquals(listOf(0L, 1L, 1L, 4L, 5L, 9L), list)
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun dpAndPxConvertAtTheScreensDensityRounded() {
        // At xhdpi the density is 2, so 10.5dp becomes 21px, 9px becomes 4.5dp and rounds up to 5,
        // and 10.5px becomes 5.25dp and rounds down to 5.
        assertEquals(21, ScreenUtils.dip2px(context, 10.5f))
        assertEquals(20, ScreenUtils.dip2px(context, 10))
        assertEquals(5, ScreenUtils.px2dip(context, 9))
        assertEquals(5, ScreenUtils.px2dip(context, 10.5f))
    }
}
