/*
 * Contract for returning an independent copy of type T.
 */
package com.garterex.vo

interface IDeepCopy<T> {
    fun deepCopy(): T
}
