/*
 * Single-method callback: implementers receive onCloseDlg, which takes no arguments and returns
 * nothing.
 */
package com.evberio;

public interface ICloseDlgListener {
    void onCloseDlg();
}
