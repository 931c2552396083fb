/*
 * Binds RowItem entries into itemlist_item views and paints each row with its real colour or, for
 * the default list, its fake colour. It also handles each row's copy and delete buttons. Both
 * handlers rewrite the file at rave.cPath from rave.rowItems, keeping its first 11 bytes as a
 * header and writing each item as six lines: title, description, RGB, base, white and yellow.
 * rave.iItem selects the one row whose button bar shows. After a copy, the activity inserts the
 * duplicate; after a delete, it rechecks its download button.
 */
package jp.co.galnozo.kingblade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class ItemListViewAdapter extends ArrayAdapter<RowItem> {
 
	Context context;
	private RAVE rave;
	private List<RowItem> mItems;
	private boolean bDefault;
	
	public ItemListViewAdapter(Context context, RAVE rave, int resourceId,
	        List<RowItem> items, boolean bDefault) {
		super(context, resourceId, items);
		this.context = context;
		this.rave = rave;
		this.bDefault = bDefault;
		this.mItems = items;
	}
	@Override
	public int getCount () {
		// Reports zero rows for a null list instead of failing.
		return (mItems != null)?mItems.size():0;
	}
	
	public class ViewHolder {
	    ScrollTextView txtTitle,txtDesc;
	    View allView;
	    ImageView copy,del;
	    LinearLayout cont;
	}
	 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    RowItem rowItem = getItem(position);
	 
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    if (convertView == null) {
	        convertView = mInflater.inflate(R.layout.itemlist_item, null);
	        holder = new ViewHolder();
	        holder.allView = convertView.findViewById(R.id.all);
	        holder.txtTitle = (ScrollTextView) convertView.findViewById(R.id.titname);
	        holder.txtDesc = (ScrollTextView) convertView.findViewById(R.id.desc);
	        holder.cont = (LinearLayout) convertView.findViewById(R.id.cont);
	        holder.copy=(ImageView)convertView.findViewById(R.id.copy);
	        // Tags carry the row index to the click handlers and are rewritten when a recycled
	        // view is rebound.
	        holder.copy.setTag(position);
	        holder.del=(ImageView)convertView.findViewById(R.id.del);
	        holder.del.setTag(position);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	        holder.copy.setTag(position);
	        holder.del.setTag(position);
	    }
	    if(rave.iItem == position)
	    	holder.cont.setVisibility(View.VISIBLE);
	    else
	    	holder.cont.setVisibility(View.GONE);
	    holder.copy.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RandomAccessFile stream;
				int pos = (Integer) v.getTag();
				try {
		            stream = new RandomAccessFile(rave.cPath, "rws");
		            // setLength(11) cuts off everything after the header, and the seek places
		            // writing right after it, so the item records are replaced as a whole.
		            stream.seek(11);
		            stream.setLength(11);	        
		            for(int i=0;i < rave.rowItems.size();i++) {
		            	// The row at pos is written twice, so the duplicate record follows the
		            	// original; for example, pos 1 over three items writes records 0, 1, 1, 2.
		            	for(int k=0; k<((pos==i)?2:1); k++){
		            		String tTitle = rave.rowItems.get(i).getTitle();
		            		stream.write(tTitle.getBytes());
		            		stream.write('\n');
		            		String tDesc = rave.rowItems.get(i).getDesc();
		            		stream.write(tDesc.getBytes());
		            		stream.write('\n');
		            		int color = rave.rowItems.get(i).getRGB();
		            		stream.write(Integer.toString(color).getBytes());
		            		stream.write('\n');
		            		int base = rave.rowItems.get(i).getBase();
		            		stream.write(Integer.toString(base).getBytes());
		            		stream.write('\n');
		            		int wcolor = rave.rowItems.get(i).getWhite();
		            		stream.write(Integer.toString(wcolor).getBytes());
		            		stream.write('\n');
		            		int ycolor = rave.rowItems.get(i).getYellow();
		            		stream.write(Integer.toString(ycolor).getBytes());
		            		stream.write('\n');
		            	}
		            }
		            stream.close();
		            // The row at pos is passed to the activity for insertion at pos+1, matching
		            // its new place in the file.
		            if(pos >= 0){
		            	RowItem it = mItems.get(pos);
		            	((ItemListActivity)context).AddItem(pos+1,it);
		            }
		            if(rave.tvItem!=null){
		            	rave.tvItem.setVisibility(View.GONE);
		            	rave.tvItem = null;
		            	rave.iItem = -1;
		            }
	            }catch (IOException e) {
		            e.printStackTrace();
		            // On a write failure the selection is cleared and the list is redrawn, with no
		            // row added.
		            rave.iItem = -1;
		            notifyDataSetChanged();
		        }
	            
				
			}
		});
	    holder.del.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				RandomAccessFile stream;
				int pos = (Integer) v.getTag();
				try {
					// The item leaves rave.rowItems before the file is rewritten, so it stays
					// removed even if the write then fails.
					rave.rowItems.remove(pos);
		            stream = new RandomAccessFile(rave.cPath, "rws");
		            stream.seek(11);
		            stream.setLength(11);	        
		            for(int i=0;i < rave.rowItems.size();i++) {
		            	String tTitle = rave.rowItems.get(i).getTitle();
		            	stream.write(tTitle.getBytes());
		            	stream.write('\n');
		            	String tDesc = rave.rowItems.get(i).getDesc();
		            	stream.write(tDesc.getBytes());
		            	stream.write('\n');
		            	int color = rave.rowItems.get(i).getRGB();
		            	stream.write(Integer.toString(color).getBytes());
		            	stream.write('\n');
		            	int base = rave.rowItems.get(i).getBase();
		            	stream.write(Integer.toString(base).getBytes());
		            	stream.write('\n');
		            	int wcolor = rave.rowItems.get(i).getWhite();
		            	stream.write(Integer.toString(wcolor).getBytes());
		            	stream.write('\n');
		            	int ycolor = rave.rowItems.get(i).getYellow();
		            	stream.write(Integer.toString(ycolor).getBytes());
		            	stream.write('\n');
		            }
		            stream.close();
		        }catch (IOException e) {
		            e.printStackTrace();
		        }
	            // The delete handler always clears the selection, since later rows have shifted
	            // position.
	            rave.iItem = -1;
	            ((ItemListActivity)context).CheckDownloadBtn();
	            notifyDataSetChanged();	            
			}
		});
	    // bDefault chooses the preset colour over the row's own colour for the whole row
	    // background.
	    holder.allView.setBackgroundColor(bDefault? rowItem.getFakeColor() : rowItem.getRealColor());
	    holder.txtTitle.setText(rowItem.getTitle());
	    holder.txtDesc.setText(rowItem.getDesc());
	    return convertView;
	}
 
}
