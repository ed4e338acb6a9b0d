/*
 * Holds one RecyclerView row's already-found child views, so binding code can set icon, texts,
 * coin image and button directly.
 */
package com.garterex.activitys

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * rootView is passed to RecyclerView.ViewHolder as the row's itemView and is the only private
 * property.
 */
class SportViewHolder(
    private val rootView: View,
    val ivIcon: ImageView,
    val tvTitle: TextView,
    val tvDesc: TextView,
    val ivCoin: ImageView,
    val tvCoinText: TextView,
    val btn: Button
) : RecyclerView.ViewHolder(rootView)
