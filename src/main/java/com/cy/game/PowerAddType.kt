/*
 * Lists the two power-gain kinds, each carrying an integer value.
 */
package com.cy.game

enum class PowerAddType(val value: Int) {
    Normal(1),
    Video(2)
}
