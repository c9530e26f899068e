/*
 * Holds the server's data for one spot, either as a list of event sequences or as a snapshot. A
 * snapshot counts as one sequence. The first call to getSequence turns it into a single sequence
 * of add events. A list snapshot yields one id-only event per element, and a map snapshot one
 * event per key, loaded with its JSON value.
 */
package com.obvanex.spots.data;

import com.obvanex.spots.SpotEvent;
import com.obvanex.spots.SpotSequence;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;

public class RemoteSpotData {
	private String spot_id;
	private ArrayList<SpotSequence> sequences;
	/**
	 * Sequence number of the snapshot, used to number the sequence built from it.
	 */
	private Integer sequence = null;
	Object snapshot;

	public RemoteSpotData() {
		sequences = new ArrayList<SpotSequence>();
	}

	public RemoteSpotData(String guid) {
		spot_id = guid;
		sequences = new ArrayList<SpotSequence>();
	}

	public void addSequence(SpotSequence seq) {
		sequences.add(seq);
	}

	public void setSequences(ArrayList<SpotSequence> seqs) {
		sequences = seqs;
	}

	public String getGuid() { return spot_id; }

	public int getNumSequences() {
		// A snapshot counts as 1 even before getSequence has built its sequence.
		return (isSnapshot() ? 1 : (sequences == null ? 0 : sequences.size()));
	}

	public SpotSequence getSequence(int index) {
		// a snapshot is turned into a single sequence of add events on first access
		if ( isSnapshot() && sequences.size() == 0 ) {
			SpotSequence seq = new SpotSequence(getSnapshotSequence());
			if ( snapshot instanceof ArrayList ) {
				populateSequenceFromSnapshotIds(seq);
			} else {
				populateSequenceFromSnapshotObjects(seq);
			}

			addSequence(seq);
		}
		// Out-of-range indexes return null instead of throwing.
		if ( index < 0 || index >= sequences.size() )
			return null;
		return sequences.get(index);
	}

	@SuppressWarnings("unchecked")
	private void populateSequenceFromSnapshotObjects(SpotSequence seq) {
		LinkedTreeMap<String, Object> objs;
		try {
			objs = (LinkedTreeMap<String, Object>)snapshot;
		} catch(ClassCastException ex) {
			return;
		}
		for( String id : objs.keySet() ) {
			SpotEvent evt = new SpotEvent("add");
			evt.loadDataFromJson(id, objs.get(id));
			seq.addEvent(evt);
		}
	}

	@SuppressWarnings("unchecked")
	private void populateSequenceFromSnapshotIds(SpotSequence seq) {
		ArrayList<Object> objIds = (ArrayList<Object>)snapshot;
		for(Object objId : objIds) {
			SpotEvent evt = new SpotEvent("add");
			evt.setObjectId(objId.toString());
			seq.addEvent(evt);
		}
	}

	public boolean isSnapshot() {
		return snapshot != null;
	}

	public Object getSnapshot() { return snapshot; }

	public int getSnapshotSequence() { return sequence; }
}
