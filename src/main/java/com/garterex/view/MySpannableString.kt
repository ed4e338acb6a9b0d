/*
 * Extends SpannableString so a caller marks a range with first and then styles it. first stores
 * start and end; textColor and underline pass them to applySpan. Each call returns this, so a
 * caller can chain first(s).textColor(c).underline().
 */
package com.garterex.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import androidx.core.content.ContextCompat

/**
 * first(s) selects the first occurrence of s; textColor, underline and applySpan style that
 * selection. Each returns this, so calls chain.
 */
class MySpannableString(private val ctx: Context, text: String) : SpannableString(text) {
    private var start = 0
    private var end = 0

    fun first(s: String): MySpannableString {
        // On the text 同意《隐私政策》, first("隐私政策") gives start 3 and end 7. A missing s gives -1 here,
        // a range that setSpan rejects.
        start = toString().indexOf(s)
        end = start + s.length
        return this
    }

    fun textColor(colorRes: Int): MySpannableString {
        return applySpan(this, ForegroundColorSpan(ContextCompat.getColor(ctx, colorRes)))
    }

    fun underline(): MySpannableString {
        return applySpan(this, UnderlineSpan())
    }

    fun applySpan(spannable: MySpannableString, span: Any): MySpannableString {
        spannable.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }
}
