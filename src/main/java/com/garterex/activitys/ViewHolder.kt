/*
 * Holds a record row's time and money TextViews for a RecyclerView adapter to fill.
 */
package com.garterex.activitys

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class ViewHolder(
    private val rootView: View,
    val tvTime: TextView,val tvMoney:TextView
): RecyclerView.ViewHolder(rootView) {

}
