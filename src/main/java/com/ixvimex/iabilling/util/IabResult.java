/*
 * Holds an immutable pair of a billing response code and a readable message. isSuccess is true for
 * code 0 only.
 */
package com.ixvimex.iabilling.util;

/**
 * Outcome of a billing operation: the service's response code (0 is OK, negative codes are the
 * helper's own) and a message
 */
public final class IabResult {
	final int response;
	final String message;

	public IabResult(final int response, final String message) {
		this.response = response;
		// A null or blank message falls back to the code's description; otherwise the description
		// is appended. For example, (6, "Problem") gives "Problem (response: 6:Error)".
		if (message == null || message.trim().length() == 0) {
			this.message = IabHelper.getResponseDesc(response);
		} else {
			this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}

	public final boolean isSuccess() {
		return response == 0;
	}

	public final boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public final String toString() {
		return "IabResult: " + message;
	}
}
