/*
 * Bundles the views of one RecyclerView row so binding code can reach them directly.
 */
package com.garterex.vo

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * rootView stays private here but becomes the superclass itemView.
 */
class ViewHolder(
    private val rootView: View,
    val ivIcon: ImageView,
    val tvTitle: TextView,
    val tvDesc: TextView,
    val tvCoin: TextView,
    val tvTargetValue: TextView,
    val btn: Button
): RecyclerView.ViewHolder(rootView) {

}
