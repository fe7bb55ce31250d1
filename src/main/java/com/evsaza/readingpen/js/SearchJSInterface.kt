package com.evsaza.readingpen.js

import android.app.Activity

/**
 * The object that the search page's JavaScript reaches as "injectedObject".
 */
class SearchJSInterface(val activity: Activity)
