/*
 * Holds one match's player, robot and prize figures, orders matches by title, and derives totals
 * in which only a percentage of robots count as completed.
 */
package com.garterex.vo

import com.garterex.models.RelatedMatch

data class TTMatchInfo(
        val matchId: Int,
        val title: Int,
        val type: Int,
        var people: Int,
        val peopleOK: Int,
        var robots: Int,
        var robotsOKRate: Int,
        var matchState: MatchState,
        var totalMoney: Float) : Comparable<TTMatchInfo> {
    companion object {
        const val Negative = -1
        const val Positive = 1
        const val M3000 = 3000
        const val M8000 = 8000
    }

    /**
     * Sorts by descending title: this.title 3 against other.title 5 gives 2, so this match sorts
     * after.
     */
    override fun compareTo(other: TTMatchInfo): Int {
        return other.title - this.title
    }

    /**
     * Only the first related entry with this matchId is checked, and if there is none the result
     * is false.
     */
    fun isGetable(lst: List<RelatedMatch>): Boolean {
        return matchState == MatchState.Ended && lst.firstOrNull { it.matchId == this.matchId }?.state == UserMatchState.Completed
    }

    fun totalPeople() : Int {
        return people + robots
    }

    /**
     * The robot share is truncated, so 7 robots at 50 percent adds 3.
     */
    fun totalCompletedPeople() : Int{
        return peopleOK + (robots * robotsOKRate / 100.0f).toInt()
    }
}
