/*
 * Callback taking a chosen value; SinglePicker calls it on OK.
 */
package com.garterex.dialogs

interface IValueChange<T> {
    fun valueChange(newValue: T)
}
