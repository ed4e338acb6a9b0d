/*
 * Bundles an error code with two MatchData, and getMatchData returns m3 or m8 according to the
 * MatchType.
 */
package com.garterex.models

import com.garterex.vo.MatchType

data class WrapData(
    var err: Int = 0,
    var m3: MatchData,
    var m8: MatchData
) {
    fun getMatchData(type: MatchType): MatchData {
        return when (type) {
            MatchType.M3000 -> m3;
            MatchType.M8000 -> m8;
        }
    }
}
