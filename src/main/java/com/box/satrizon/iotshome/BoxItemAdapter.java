/*
 * Turns a list of device records into rows. Each row shows the record's name, an icon that is
 * hidden when its index is 100, and a checkbox image that marks the single selected position. Rows
 * are reused through a view holder stored as the row's tag, so view lookups and margin setup
 * happen once per inflated row. A change to selectedPosition or items appears only after the
 * adapter is notified.
 */
package com.box.satrizon.iotshome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.box.satrizon.connection.DeviceRecord;

import java.util.ArrayList;

public class BoxItemAdapter extends BaseAdapter {
	final ActivityItemWidgetConfig config ;
 
	private LayoutInflater inflater;
	/**
	 * The position drawn with the checked image. It starts at 0, so the first row is checked until
	 * this changes. A value past the end leaves every row unchecked.
	 */
	public int selectedPosition ;
 
    /**
     * A raw list of DeviceRecord objects. getView casts each element, so an element of any other
     * type fails with ClassCastException when its row is drawn.
     */
    public ArrayList items;
 
    public BoxItemAdapter( ActivityItemWidgetConfig config, Context context, ArrayList items ) {
    	this.config = config ;
        inflater = LayoutInflater.from(context);
        this.items = items;

        selectedPosition = 0;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
 
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move.
        return position;
    }
    
	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent ) {
        BoxListViewHolder holder;
       
        // The record is read before the reuse check because both branches lead to code that needs
        // it.
        DeviceRecord com = (DeviceRecord) items.get( position ) ;
       
        // A null convertView means there is no row to reuse. The code inflates one, looks up its
        // views once and caches them in the tag.
        if( convertView == null ) {
            // Passing false for attachToRoot lets the list attach the row itself, while the parent
            // still supplies the layout params.
            convertView = inflater.inflate( R.layout.item_itemwidget_rs, parent, false );
       
            holder = new BoxListViewHolder( this ) ;
            holder.row = ( LinearLayout ) convertView.findViewById( R.id.llayoutIcon_item_itemwidget_rs ) ;
            holder.icon = ( ImageView ) convertView.findViewById( R.id.imgIcon_item_itemwidget_rs ) ;
            holder.title = ( TextView ) convertView.findViewById( R.id.txtName_item_itemwidget_rs ) ;
            holder.statusIcon = ( ImageView ) convertView.findViewById( R.id.imgCheck_item_itemwidget_rs ) ;
            
       		// Sets a 10 px margin on each side of the icon area. The cast expects that area to sit
       		// inside a LinearLayout, and null params are left alone.
       		LinearLayout.LayoutParams params = ( LinearLayout.LayoutParams ) holder.row.getLayoutParams() ;
       		if( params != null ) {
       			params.setMargins( 10, 10, 10, 10 );
       			holder.row.setLayoutParams( params ) ;
       		}
            
            convertView.setTag( holder ) ;
        }
        else{
            holder = ( BoxListViewHolder ) convertView.getTag();
        }
        
        holder.title.setText( com.name ) ;
        
        // Alpha is used instead of visibility, so the hidden icon keeps its space and the names
        // stay aligned. Alpha is set on every row because a reused row keeps its last value.
        if( com.iconIndex == 100 ) holder.icon.setAlpha( 0f ) ;
        else holder.icon.setAlpha( 1f ) ;
        
        // Both branches set an image because a reused row could still show the other state.
        if( selectedPosition == position ) { 
        	holder.statusIcon.setImageResource( R.drawable.img_checkbox2_c ) ;
        }
        else {
        	holder.statusIcon.setImageResource( R.drawable.img_checkbox1_u ) ;
        }

        return convertView;
    }
	
}
