package com.obvanex.spots;

import java.util.ArrayList;

/**
 * Holds a numbered, ordered list of SpotEvents.
 */
public class SpotSequence {
	private int sequence;
	private ArrayList<SpotEvent> sequence_data;
	
	public SpotSequence(int seq_num) {
		sequence = seq_num;
		sequence_data = new ArrayList<SpotEvent>();
	}
	
	public int getNumber() {
		return sequence;
	}
	
	public final void addEvent(SpotEvent event) {
		sequence_data.add(event);
	}
	
	public final int getNumEvents() {
		return sequence_data.size();
	}
	
	public final SpotEvent getEvent(int idx) {
		return sequence_data.get(idx);
	}
	
	/**
	 * Returns the internal list, so changes made through it change this sequence.
	 */
	public ArrayList<SpotEvent> getEvents() {
		return sequence_data;
	}
	@Override
	public boolean equals(Object anObject) {
		// Two sequences are equal when their numbers and event counts match and each pair of
		// events at the same index is equal under SpotEvent.equals.
		if (anObject instanceof SpotSequence) {
			SpotSequence other = (SpotSequence)anObject;
			if(sequence != other.sequence) {
				return false;
			}
			int len1 = getNumEvents();
			int len2 = other.getNumEvents();
			if(len1 != len2) {
				return false;
			}
			for(int i = 0; i < len1; ++i){
				SpotEvent event1 = sequence_data.get(i);
				SpotEvent event2 = other.getEvent(i);
				if(!event1.equals(event2)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	public void deleteEvent(int event_idx) {
		// An index outside 0 to size-1 is ignored rather than throwing.
		if ((event_idx >= 0) && (event_idx < sequence_data.size())) {
			sequence_data.remove(event_idx);
		}
	}


}
