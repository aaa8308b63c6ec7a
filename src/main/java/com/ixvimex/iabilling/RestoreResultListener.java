/*
 * Callback told whether a restore changed the stored purchase list.
 */
package com.ixvimex.iabilling;

public interface RestoreResultListener {
	public void onRestoreResult(boolean result);
}
