package com.garterex.tools

object AppConfig {
    /**
     * Review mode: set when the server config's ignoreVersion equals this build's versionName.
     */
    var fake = false

    /**
     * The same flag read the other way round: ads and rewards are on when not in review mode.
     */
    var adToggle: Boolean
        get() = !fake
        set(value) {
            fake = !value
        }

    @JvmStatic
    fun isFake(): Boolean = fake

    // coins for day 1..7 of the sign-in cycle
    private val SignAwards = intArrayOf(100, 150, 200, 250, 300, 400, 500)

    /**
     * The award of the next sign-in, by its place in the 7-day cycle (signedCount days signed).
     */
    fun getSignAwardCount(signedCount: Int): Int = SignAwards[signedCount % 7]
}
