/*
 * Lists the check-in states, each with a fixed Int code from 1 to 4.
 */
package com.garterex.vo

enum class ZaoWanState(val value:Int){
    NormalDaKa(1),BuKa(2),TimeNotYet(3),AlreadyDaKa(4)
}
