/*
 * Caches one list row's title, time and coin views for an adapter to bind directly.
 */
package com.garterex.dialogs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ViewHolder(
    private val rootView: View,
    val tvTitle: TextView,
    val tvTime: TextView,
    val ivCoin: ImageView,
    val tvCoin: TextView,
) : RecyclerView.ViewHolder(rootView)
