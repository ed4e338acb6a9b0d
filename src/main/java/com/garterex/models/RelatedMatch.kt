/*
 * Links a match id with the user's state in that match.
 */
package com.garterex.models

import com.garterex.vo.UserMatchState

data class RelatedMatch(val matchId: Int, var state: UserMatchState)
