/*
 * Sorts an ArrayList in place by ascending Long key using bubble sort.
 */
package com.evsaza.readingpen.utils

object SortUtil {

    /**
     * 冒泡
     */
    fun <T> bubbleSort(list: ArrayList<T>, key: (T) -> Long) {
        if (list.size <= 1) return
        // Each pass leaves the largest remaining key at the end, and the strict > keeps equal keys
        // in their order.
        list.forEachIndexed { i, _ ->
            for (j in 0 until (list.size - i - 1)) {
                if (key(list[j]) > key(list[j + 1])) {
                    val temp = list[j]
                    list[j] = list[j + 1]
                    list[j + 1] = temp
                }
            }
        }
    }


}
