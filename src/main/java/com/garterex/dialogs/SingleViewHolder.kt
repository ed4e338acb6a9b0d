/*
 * Holds a row's root, text and check-mark views, looked up once in onCreateViewHolder.
 */
package com.garterex.dialogs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SingleViewHolder(
    val rootView: View,
    val tvValue: TextView,
    val ivCheckable: ImageView
) :
    RecyclerView.ViewHolder(rootView)
