/*
 * Holds one match's type, id, money and people totals, day stamp and state, and orders matches by
 * parsing the hyphen-separated stamp into three integers compared in turn. isGetable looks up this
 * match's id in a list of related matches, and passes only when this match has ended and that
 * entry is completed.
 */
package com.garterex.models

import com.garterex.vo.MatchState
import com.garterex.vo.MatchType
import com.garterex.vo.UserMatchState

data class Match(
    val type: MatchType,
    val matchId: Int,
    var totalMoney: Int,
    var totalPeople: Int,
    val dayStamp: String,
    val state: MatchState,
    var completed: Int = 0,
) : Comparable<Match> {

    companion object {
        const val Negative: Int = -1
        const val Positive: Int = 1
    }

    // Orders by date descending: later day stamps come first
    override fun compareTo(other: Match): Int {

        val thisDate = dayStampToLocalDate(this.dayStamp);
        val otherDate = dayStampToLocalDate(other.dayStamp);

        // Each field decides only when the earlier ones tie; e.g. "1-2-3" against "1-2-9" ties
        // twice, then 3 < 9 returns Positive, so this match sorts later.
        if (thisDate.first < otherDate.first) {
            return Positive;
        } else if (thisDate.first > otherDate.first) {
            return Negative;
        } else if (thisDate.second < otherDate.second) {
            return Positive;
        } else if (thisDate.second > otherDate.second) {
            return Negative;
        } else if (thisDate.third < otherDate.third) {
            return Positive;
        } else if (thisDate.third > otherDate.third) {
            return Negative;
        } else {
            return 0;
        }
    }

    private fun dayStampToLocalDate(dayStamp: String): Triple<Int, Int, Int> {
        // A part that is not an integer makes toInt throw; a stamp with fewer than three parts
        // becomes (0, 0, 0) and sorts after dated matches.
        val na = dayStamp.split("-").map {
            it.toInt()
        }
        if (na.size >= 3) {
            return Triple(na[0], na[1], na[2]);
        }
        return Triple(0, 0, 0);
    }

    fun isGetable(lst: List<RelatedMatch>): Boolean {
        if (state != MatchState.Ended) {
            return false;
        }
        // Only the first entry with this id is checked, so later duplicates are ignored.
        val relMatch = lst.firstOrNull {
            it.matchId == this.matchId
        }
        return relMatch != null && relMatch.state == UserMatchState.Completed
    }
}
