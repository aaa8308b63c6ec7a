/*
 * Orders raw Event objects by ascending date, so collectEvents can sort events and detail entries
 * into one timeline; both arguments must be Events or the cast fails.
 */
package com.lanritix;

import andxtidelib.Event;

import java.util.Comparator;

final class EventDateComparator implements Comparator{

		final TideInfoFragment fragment;
		
		EventDateComparator(TideInfoFragment x){
			fragment = x;
		}
		
		@Override
		public final int compare(Object object1, Object object2) {
			Event date1 = (Event)object1;
			Event date2 = (Event)object2;
			
		       return date1.getDate().compareTo(date2.getDate());
		     }
	
}
