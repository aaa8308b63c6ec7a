/*
 * Completion hook with no arguments; implementers get no result or error through onComplete.
 */
package com.lanritix;

public interface Callback {
	void onComplete();
}
