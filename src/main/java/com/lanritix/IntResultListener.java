/*
 * Callback that hands a single int result to whoever implements it.
 */
package com.lanritix;

public interface IntResultListener {
    void onIntResult(int result);
}
