@file:JvmName("TimeSyncKt")

package com.garterex.services

/**
 * Step report interval in server seconds, every 300 s, sent only when userId > 0.
 */
const val SyncBsRate = 300
