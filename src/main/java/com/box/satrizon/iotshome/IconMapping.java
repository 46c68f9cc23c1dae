/*
 * Holds an icon index keyed by a node id and sub id, tied to its IR list activity.
 */
package com.box.satrizon.iotshome;

class IconMapping {
	public long nodeId;
	public long nodeSub;
	public int iconIndex;
	
	final ActivityUserIRList activity;
	IconMapping(ActivityUserIRList activity){
		this.activity = activity;
	}
}
