/*
 * Holds the views of one match row, looked up once in MatchAdapter.onCreateViewHolder, so each
 * bind sets text, backgrounds, visibility and listeners without calling findViewById again.
 */
package com.garterex.activitys.fragments

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class MatchVH(
        val rootView: View,
        val tvTitle: TextView,
        val tvFlag: TextView, // 比赛的状态
        val llCompleted: LinearLayout, // 完成人数的盒子
        val btn: Button, //视频报名等等之类
        val tvDesc: TextView,
        val tvTotalMoney: TextView,
        val tvTotalPeople: TextView,
        val tvCompletedPeople:TextView)
    : RecyclerView.ViewHolder(rootView) {
}
