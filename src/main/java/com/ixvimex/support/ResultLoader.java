package com.ixvimex.support;

import android.content.Context;
import android.support.v4.a.a_2;

public abstract class ResultLoader extends a_2 {
	private Object result;

	public ResultLoader(Context context) { super( context ); }

	/**
	 * Keeps the data so f can deliver it again. Forwarding to super depends on j_2.
	 */
	@Override
	public final void a( Object data ) {
		result = data;
		if ( j_2 ) super.a( data );
	}

	@Override
	protected final void f() {
		// With no stored result, h() is called instead.
		if ( result != null ) {
			a( result );
		} else h();
	}
}
