/*
 * Runs a given action on the main thread about once per second, until the view model's scope is
 * cancelled on clearing.
 */
package com.garterex

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WodeViewModel : ViewModel() {
    fun perSecondTick(action: () -> Unit) {
        this.viewModelScope.launch {
            this.launch(Dispatchers.Default) {
                while (this.isActive) {
                    // The wait comes before each call, so the first action runs after one second;
                    // each perSecondTick call starts its own separate loop.
                    delay(1000L)
                    withContext(Dispatchers.Main) {
                        action()
                    }
                }
            }
        }
    }
}
