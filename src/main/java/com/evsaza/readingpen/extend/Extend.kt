/*
 * Adds short toast helpers to activities and fragments; the fragment one shows the toast through
 * the fragment's current context.
 */
package com.evsaza.readingpen.extend

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Activity.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}
fun Fragment.toast(msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
