package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Feeds HistoryRecord rows to the history list. items is a raw list, and getView casts every
 * element to HistoryRecord.
 */
public class HistoryListAdapter extends BaseAdapter {
	/** Parent activity */
	final ActivityUserOverheaddoor2History history;
	
	/** Layout inflater to generate view */
	private LayoutInflater inflater;
	
	/** List of items */
	public ArrayList items;
	
	/** Class Constructor */
	public HistoryListAdapter(ActivityUserOverheaddoor2History h, Context context) {
		this(h, context, null);
	}
	
	/** Class Constructor */
	public HistoryListAdapter(ActivityUserOverheaddoor2History h, Context context, ArrayList values) {
		history = h;
		inflater = LayoutInflater.from(context);
		// A null list is replaced by a new empty one. A non-null list is kept by reference, so
		// later changes to it show in the adapter.
		if (values == null) {
			items = new ArrayList();
		} else {
			items = values;
		}
	}
	
	/** Return the total size of items list */
	@Override
	public int getCount() {
		return items.size();
	}

	/** Get the HistoryRecord object from items list at corresponding index */
	@Override
	public Object getItem(int position) {
		// A position outside the list throws IndexOutOfBoundsException.
		return items.get(position);
	}
	
	/** The item id is its position */
	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are removed or cleared.
		return position;
	}

	/** Get the view object at given index */
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		HistoryViewHolder holder;
		// A recycled row already holds its HistoryViewHolder in its tag, so the child views are
		// looked up only when a row is first inflated.
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params without
			// adding the row to it.
			view = inflater.inflate(R.layout.item_history, parent, false);
			holder = new HistoryViewHolder(this);
			holder.timeText = (TextView) view.findViewById(R.id.txtTime_historylist);
			holder.actionText = (TextView) view.findViewById(R.id.txtAction_historylist);
			holder.byText = (TextView) view.findViewById(R.id.txtBy_historylist);
			holder.eventText = (TextView) view.findViewById(R.id.txtEvent_historylist);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (HistoryViewHolder) view.getTag();
		}
		// An element that is not a HistoryRecord throws ClassCastException here.
		HistoryRecord r = (HistoryRecord) items.get(position);
		holder.timeText.setText(r.time);
		holder.actionText.setText(r.action);
		holder.byText.setText(r.by);
		holder.eventText.setText(r.event);
		return view;
	}
	
}
