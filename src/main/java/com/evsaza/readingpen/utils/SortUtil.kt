package com.evsaza.readingpen.utils

object SortUtil {

    /**
     * 冒泡
     */
    fun <T> bubbleSort(list: ArrayList<T>, item: (T) -> Long) {
        if (list.size <= 1) return
        list.forEachIndexed { ii, t ->
            for (ll in 0 until (list.size - ii - 1)) {
                if (item(list[ll]) > item(list[ll + 1])) {
                    val to = list[ll]
                    list[ll] = list[ll + 1]
                    list[ll + 1] = to
                }
            }
        }
    }


}
