/*
 * Callback pair that receives either an OkHttp Response or a failure code and message.
 */
package com.evsaza.readingpen.utils

import okhttp3.Response

interface NetworkCallBack {

    fun onSuccess(response: Response)

    fun onFail(code: Int, msg: String)

}
