/*
 * Pairs one category's match list with the user's entries for it.
 */
package com.garterex.models

import com.garterex.vo.TTMatchInfo

data class MatchData(val matchLst: ArrayList<TTMatchInfo>, val relatedLst: ArrayList<RelatedMatch>)
