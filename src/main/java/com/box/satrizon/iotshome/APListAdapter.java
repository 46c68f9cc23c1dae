/*
 * Lists access points for ActivitySetupAPList by reading the activity's parallel apList and
 * apNames lists at the same position: apList holds LoginReply2 entries and apNames holds the row
 * labels. Each row shows its name plus either a signal icon or a raw number taken from valueByte.
 * Rows are recycled through an ItemViewHolder kept as the view's tag.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.satrizon.netservice.LoginReply2;

public class APListAdapter extends BaseAdapter 
{
	final ActivitySetupAPList activity;
	private LayoutInflater inflater;
	
	public APListAdapter(ActivitySetupAPList activity, Context context) 
	{
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() 
	{
		// The count comes from apList alone, so apNames must hold at least as many entries or the
		// name lookup in getView fails.
		return activity.apList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return activity.apList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ItemViewHolder holder;				
		
		LoginReply2 lr2 = (LoginReply2)activity.apList.get(position);
		String name = (String)activity.apNames.get(position);
		
		// A row is inflated only when no recycled view is offered, and its holder caches the three
		// child views so later rebinds skip findViewById.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_aplist, parent, false);
			
			holder = new ItemViewHolder(this);
			holder.label = (TextView)convertView.findViewById(R.id.txtName_item_aplist);
			holder.icon = (ImageView)convertView.findViewById(R.id.imgSignal_item_aplist);
			holder.subtitle = (TextView)convertView.findViewById(R.id.txtSignal_item_aplist);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ItemViewHolder)convertView.getTag();
		}		
		
		holder.label.setText(name);
		
		// A valueByte from 0 to 3 picks one of four signal drawables and hides the text. Any other
		// value, e.g. -5, hides the icon and shows "-5".
		if (lr2.valueByte >= 0 && lr2.valueByte <= 3)
		{
			holder.icon.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.GONE);
			
			switch (lr2.valueByte)
			{
				case 0 : holder.icon.setImageResource(R.drawable.img_wifi_signal_0); break;
				case 1 : holder.icon.setImageResource(R.drawable.img_wifi_signal_1); break;
				case 2 : holder.icon.setImageResource(R.drawable.img_wifi_signal_2); break;	
				case 3 : holder.icon.setImageResource(R.drawable.img_wifi_signal_3); break;
			}
		}
		else
		{
			holder.icon.setVisibility(View.GONE);
			holder.subtitle.setVisibility(View.VISIBLE);
			
			holder.subtitle.setText(Byte.toString(lr2.valueByte));
		}		
		
		return convertView;
	}
}
