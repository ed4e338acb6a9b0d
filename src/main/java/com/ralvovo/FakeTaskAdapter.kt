/*
 * Builds each row for the inherited TaskAdapter by inflating the fake_item_task layout. It looks
 * up the row's icon, title, description, coin, target-value and button views and packs them into a
 * ViewHolder. Everything except view creation is inherited unchanged.
 */
package com.ralvovo

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garterex.BaseZhuanFragment
import com.garterex.R
import com.garterex.TaskAdapter
import com.garterex.vo.ViewHolder

class FakeTaskAdapter(fragment: BaseZhuanFragment) : TaskAdapter(fragment) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // list without adding the row to it yet.
        val view = LayoutInflater.from(context).inflate(R.layout.fake_item_task, parent, false)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        val tvCoin = view.findViewById<TextView>(R.id.tvCoin)
        val tvTargetValue = view.findViewById<TextView>(R.id.tvTargetValue)
        val btn = view.findViewById<Button>(R.id.btn)
        return ViewHolder(view, ivIcon, tvTitle, tvDesc, tvCoin, tvTargetValue,btn)
    }

}
