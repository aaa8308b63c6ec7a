/*
 * Holds one hit from a map query or tap: display name and title, a description, the point and a
 * distance, plus kind and id, which callers set after construction. Two results are equal when
 * their names match and their titles match or are both null, and hashCode mixes the same two
 * fields, so kind, id and point play no part.
 */
package com.ixvimex.support;

import java.io.Serializable;

import org.osmdroid.util.GeoPoint;

/**
 * Struct for returning an array of results.
 */

public final class MapResult implements Serializable {
	public final double distance;
	public final String name;
	public final String title;
	public final String description;
	public int kind;
	public long id;
	public final GeoPoint point;
	
	public MapResult(final String name,
			final String title,
			final String description,
			final GeoPoint point,
			final double distance) {
		this.name = name;
		this.title = title;
		this.description = description;
		this.point = point;
		this.distance = distance;
	} 
	
	/**
	 * True unless the description is exactly the empty string.
	 */
	public final boolean hasDescription() {
		return !description.equals("");
	}
	
	public final boolean equals( final Object obj ) {
		if(this == obj) {
			return true;
		}
		if( !( obj instanceof MapResult ) )  {
			return false;
		}
		final MapResult rhs = ( MapResult )obj;
		return
				name.equals(rhs.name) &&
				(title == null?rhs.title == null:title.equals(rhs.title));
	}
	
	public final int hashCode() {
		int result = 64;
		result   = 31 * result + name.hashCode();
		result   = 31 * result + (!(title == null)?title.hashCode():0);
		return result;
	}
	
	public final String toString() {
		return getClass().getName() + "[referenceField=" + name + ", referenceField=" + title + "]";
	}
} //MapResult
