/*
 * Pairs a time slot with its check-in state, defaulting to ZAO and TimeNotYet.
 */
package com.garterex.vo

data class ZWData(var time:TimeType = TimeType.ZAO,
                  var state:ZaoWanState = ZaoWanState.TimeNotYet)
