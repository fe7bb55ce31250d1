/*
 * Gives subclasses a fixed setup order: onCreate stores the host activity, onCreateView inflates
 * getContentViewId and passes the view to initView, and onActivityCreated then runs initData
 * before initEvent. Views are therefore bound before data loads and listeners attach.
 */
package com.evsaza.readingpen.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    protected lateinit var mActivity: Activity

    abstract fun getContentViewId(): Int

    abstract fun initView(rootView: View)

    abstract fun initData()

    abstract fun initEvent()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws at this point if the fragment has no host activity.
        mActivity = activity!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(getContentViewId(), container, false)
        initView(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        initData()
        initEvent()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
