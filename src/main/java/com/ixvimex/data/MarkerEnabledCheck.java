package com.ixvimex.data;

final class MarkerEnabledCheck implements org.osmdroid.bonuspack.a.f
{
	final DistanceMarker owner;

	MarkerEnabledCheck(DistanceMarker marker)
	{
		owner = marker;
	}
	
	/**
	 * This always returns true.
	 */
	@Override
	public boolean a()
	{
		return true;
	}
}
