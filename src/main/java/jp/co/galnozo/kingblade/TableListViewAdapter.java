/*
 * Shows each BaseColor as one row whose TableTextView is filled with the item's color and name.
 * Tapping a row hands that color's name, channels, white and yellow to the hosting
 * TableListActivity. Rows are recycled through a ViewHolder kept in the view's tag, and the row
 * position is stored in the name view's tag so that the click listener can find its item in
 * mItems.
 */
package jp.co.galnozo.kingblade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class TableListViewAdapter extends ArrayAdapter<BaseColor> {
	  
	    private RAVE    rave;
	    List<BaseColor> mItems;
	    Context			context;

	    public TableListViewAdapter(Context context,
						            RAVE  rave,
				                    int resourceId,
				                    List<BaseColor> items) {
	        super(context, resourceId, items);
	        this.rave = rave;
	        this.context = context;
	        mItems = items;
	    }
	    @Override
	    public int 		getCount() {
			// Reports 0 rows for a null list instead of failing.
			return mItems != null ? mItems.size() : 0;
	    }
	    @Override
		public View 	getView(int position, View convertView, ViewGroup parent) {
	 
	    	BaseColor rowItem = getItem(position);
	    	LayoutInflater mInflater = (LayoutInflater) context
	    			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	ViewHolder      vh;
		    
		    if (convertView == null) {
	        	convertView = mInflater.inflate(R.layout.tablelist_item, null);
	        	
	        	vh = new ViewHolder();
	            vh.name   = (TableTextView) convertView.findViewById(R.id.name);
	            vh.name.setTag(position);
	            convertView.setTag(vh);
		    }else{
		        vh = (ViewHolder)convertView.getTag();
	        	// A recycled view now shows a different row, so its position tag must be reset
	        	// here, or a tap would select the old item.
	        	vh.name.setTag(position);
		    }
		    vh.name.setBColor(rowItem.getColor());
		    vh.name.setText(rowItem.getName());
		    vh.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void 		onClick(View v){
					int				pos;
					
					// The cast below needs the adapter's context to be a TableListActivity; with
					// any other host, a tap throws ClassCastException.
					pos = (Integer)(v.getTag());
			    	BaseColor rowItem = mItems.get(pos);
					((TableListActivity) context).SetColor( rowItem.getName(),
															rowItem.getRed(),
															rowItem.getGreen(),
															rowItem.getBlue(),
															rowItem.getWhite(),
															rowItem.getYellow());
				}
		    });
	    	return convertView;
	    }

		public class ViewHolder{
	        TableTextView name;
	    }
	}
