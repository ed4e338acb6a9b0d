/*
 * Lists a SinglePicker's dataSource, showing each item's toString and a check mark on the item
 * equal to picker.value. Tapping a row writes that item into picker.value and redraws the whole
 * list through picker.singleAdapter, so the old mark clears and the new one appears.
 */
package com.garterex.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.R

class SingleAdapter<T>(private val picker: SinglePicker<T>) : RecyclerView.Adapter<SingleViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleViewHolder {

        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_single_picker, parent, false)
        val tvValue = rootView.findViewById<TextView>(R.id.tvValue)
        val ivCheckable = rootView.findViewById<ImageView>(R.id.ivCheckable)
        return SingleViewHolder(rootView, tvValue, ivCheckable)
    }

    override fun onBindViewHolder(holder: SingleViewHolder, position: Int) {
        val item = picker.dataSource[position]
        holder.tvValue.text = item.toString()
        // The comparison uses equals, so duplicate entries equal to the value all show the check.
        // INVISIBLE keeps the mark's space, so the text does not shift.
        if (item == picker.value) {
            holder.ivCheckable.visibility = View.VISIBLE
        } else {
            holder.ivCheckable.visibility = View.INVISIBLE
        }
        holder.rootView.setOnClickListener {
            if (picker.value != item) {
                picker.value = item
                picker.singleAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount() = picker.dataSource.size
}
