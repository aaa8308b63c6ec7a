/*
 * Row data for the tide event list. Type 0 marks a date header whose time string supplies the
 * header text. Any other type is an event row with a description and an event kind.
 */
package com.lanritix;

import andxtidelib.EventType;

// Class to display events in descriptive way
final class TideEvent {
	final TideInfoFragment owner;
	
	String             time;
	String             description;
	int                type;           // 0: date, otherwise: event
	EventType          eventType;
	
	/**
	 * Header constructor: the description is empty, the type is 0 and the kind is
	 * EVENT_TYPE_NORMAL.
	 */
	public TideEvent(TideInfoFragment owner, String time) {
		this.owner=owner;
		this.time        = time;
		this.description = "";
		this.type        = 0;
		this.eventType   = EventType.EVENT_TYPE_NORMAL;
	}
	
	public TideEvent(TideInfoFragment owner, String time, String description, int type, EventType eventType) {
		this.owner=owner;
		this.time        = time;
		this.description = description;
		this.type        = type;
		this.eventType   = eventType;
	}
}
