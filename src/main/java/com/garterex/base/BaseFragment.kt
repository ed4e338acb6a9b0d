/*
 * Base for fragments. The context is stored in onAttach and the inflated layout is stored in mView
 * in onCreateView, then onViewCreated calls initView and initData in that order. Both fields are
 * lateinit, so they are only usable from those callbacks onward.
 */
package com.garterex.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    abstract fun getLayoutResId(): Int

    lateinit var mContext: Context
    lateinit var  mView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(getLayoutResId(), container, false)
        return mView
    }

    abstract fun initView(rootView: View)

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view is the same object that onCreateView returned, so it equals mView here.
        initView(view)
        initData()
    }

    fun <T : View> findViewById(viewId: Int): T {
        return mView.findViewById<T>(viewId)
    }

    fun findBtn(viewId: Int): View {
        return mView.findViewById<View>(viewId)
    }


}
