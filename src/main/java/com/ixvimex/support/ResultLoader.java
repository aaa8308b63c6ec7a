package com.ixvimex.support;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class ResultLoader extends AsyncTaskLoader {
	private Object result;

	public ResultLoader(Context context) { super( context ); }

	/**
	 * Keeps the data so onStartLoading can deliver it again. Forwarding to super depends on isStarted().
	 */
	@Override
	public final void deliverResult( Object data ) {
		result = data;
		if ( isStarted() ) super.deliverResult( data );
	}

	@Override
	protected final void onStartLoading() {
		// With no stored result, forceLoad() is called instead.
		if ( result != null ) {
			deliverResult( result );
		} else forceLoad();
	}
}
