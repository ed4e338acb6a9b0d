package com.zp.game

/**
 * Every ZpHb starts as CanNotGet, matching its inactive bitmap.
 */
enum class ZpHbState {
    //已领取
    AlreadyGet,
    //可领取
    CanGet,
    //不可领取
    CanNotGet
}
