/*
 * Public interface that declares no methods, so implementers provide nothing.
 */
package com.lanritix;

public interface TouchImageCallbacks {
}
