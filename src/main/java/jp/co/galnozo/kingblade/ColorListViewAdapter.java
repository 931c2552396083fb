/*
 * Binds RowListItem rows into colorlist_item views and handles each row's lock, copy and delete
 * buttons, writing the results straight to files under rave.path. Each row id names a per-row file
 * whose first byte is the lock flag. A separate "list" file holds id and title line pairs for
 * every row after index 0. The row whose id is "Default" gets swatches from preset colours. The
 * shared rave.iList marks the one row whose button bar is shown. Delete always resets it to -1,
 * while lock and copy reset it only when rave.tvList is set.
 */
package jp.co.galnozo.kingblade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ColorListViewAdapter extends ArrayAdapter<RowListItem> {
 
	Context context;
	/**
	 * The same list handed to the superclass; handlers index into it and remove from it by the
	 * position stored in each button's tag.
	 */
	List<RowListItem> mItems;
	private RAVE rave;
	
	public ColorListViewAdapter(Context context, RAVE rave, int resourceId,
	        List<RowListItem> items) {
		super(context, resourceId, items);
		this.rave = rave;
		this.context = context;
		this.mItems = items;
	}
	
	/**
	 * Caches a row's child views on the recycled view's tag so rebinding skips findViewById.
	 */
	public class ViewHolder {
	    CustomTextView txtTitle;
	    ImageView info,copy,lock,del;
	    LinearLayout cont;
	}
	
	/**
	 * Replaces dst with the whole of src by a channel transfer from offset 0 to src's size;
	 * FileOutputStream's default mode truncates dst first.
	 */
	public void copy(File src, File dst) throws IOException {
	    FileInputStream inStream = new FileInputStream(src);
	    FileOutputStream outStream = new FileOutputStream(dst);
	    FileChannel inChannel = inStream.getChannel();
	    FileChannel outChannel = outStream.getChannel();
	    inChannel.transferTo(0, inChannel.size(), outChannel);
	    inStream.close();
	    outStream.close();	    
	  }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder = null;
	    RowListItem rowItem = getItem(position);
	 
	    LayoutInflater mInflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new view gets a new holder. A recycled view keeps its holder, but every button tag is
	    // rewritten, because the click handlers read the row index from the tag and the view may
	    // now show a different row.
	    if (convertView == null) {
	        convertView = mInflater.inflate(R.layout.colorlist_item, null);
	        holder = new ViewHolder();

	        holder.txtTitle = (CustomTextView) convertView.findViewById(R.id.titname);
	        holder.cont = (LinearLayout) convertView.findViewById(R.id.cont);
	        holder.cont.setTag(position);
	        holder.info=(ImageView)convertView.findViewById(R.id.lockInfo);
	        holder.info.setTag(position);
	        holder.lock=(ImageView)convertView.findViewById(R.id.lock);
	        holder.lock.setTag(position);
	        holder.copy=(ImageView)convertView.findViewById(R.id.copy);
	        holder.copy.setTag(position);
	        holder.del=(ImageView)convertView.findViewById(R.id.del);
	        holder.del.setTag(position);
	        convertView.setTag(holder);
	    } else {
	        holder = (ViewHolder) convertView.getTag();
	        holder.cont.setTag(position);
	        holder.info.setTag(position);
	        holder.lock.setTag(position);
	        holder.copy.setTag(position);
	        holder.del.setTag(position);
	    }
	    
	    // The lock block below sets info and del again from the lock flag, so for the Default row
	    // only the hidden lock button survives from this branch.
	    if(rowItem.getId().compareTo("Default")==0){
	    	holder.txtTitle.setTextColor(0xFF3EA7DE);	    	
	    	holder.info.setVisibility(View.VISIBLE);
	        holder.lock.setVisibility(View.GONE);
	        holder.del.setVisibility(View.GONE);
	    }else {
	    	holder.txtTitle.setTextColor(0xFFFFFFFF);
	    	holder.lock.setVisibility(View.VISIBLE);
	    }
	    // Only the row at rave.iList shows its button bar; -1 hides all of them.
	    if(this.rave.iList == position)
	    	holder.cont.setVisibility(View.VISIBLE);
	    else
	    	holder.cont.setVisibility(View.GONE);
	    // A locked row shows the info icon and the unlock icon and hides delete; an unlocked row
	    // does the reverse.
	    if(rowItem.getLock()){
        	holder.info.setVisibility(View.VISIBLE);
	        holder.lock.setImageResource(R.drawable.ulockicon);
	        holder.del.setVisibility(View.GONE);
        }
        else{
        	holder.info.setVisibility(View.GONE);
	        holder.lock.setImageResource(R.drawable.lockicon);
	        holder.del.setVisibility(View.VISIBLE);
        }
	    holder.lock.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The position is read from the tag refreshed on each bind.
				int pos = (Integer) v.getTag();				
				boolean block = !mItems.get(pos).getLock();
				String itemId = mItems.get(pos).getId();
		        String path = rave.path + "/" + itemId;
		        File f;
		        RandomAccessFile stream;		        
		        f = new File(path);
		        boolean exists = f.exists();
		        try {
					// "rws" writes synchronously. Byte 0 of the row file is the lock flag, 'L' or
					// 'U'. The rest of the file is left untouched; a file this opening creates gets
					// the rest of the 11-byte header.
					stream = new RandomAccessFile(f,"rws");
					stream.seek(0);
					stream.write((block)?'L':'U');
					if(!exists) stream.write("0000     \n".getBytes());
					stream.close();
					// The in-memory flag changes only after the file write succeeds; on
					// IOException the row keeps its old state.
					mItems.get(pos).setLock(block);
				} catch (IOException e) {
					e.printStackTrace();
				}
		        // Hides the open detail view and clears the selection, so no row's button bar
		        // stays open after the redraw.
		        if(rave.tvList!=null){
		        	rave.tvList.setVisibility(View.GONE);
					rave.tvList = null;
					rave.iList = -1;
		        }
		        notifyDataSetChanged();
			}
		});
	    holder.copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				String itemId = mItems.get(pos).getId();
		        String path = rave.path + "/" + itemId;
		        File f;
		        FileOutputStream fout;
		        // The copy's id, which is also its file name, is the current time formatted from
		        // the two-digit year down to milliseconds.
		        long timeNow = System.currentTimeMillis();
		        Date dateNow = new Date(timeNow);
				SimpleDateFormat dateFormatNow = new SimpleDateFormat("yyMMddHHmmssS");
				String strYYNow = dateFormatNow.format(dateNow);
		        String addPath = rave.path + "/" + strYYNow;
		        f = new File(path);
		        File t = new File(addPath);
		        try {
		        	// Row 0 is written out from rave.defname and the row's arrays rather than
		        	// copied from a file, six lines per entry: the name twice, the table value
		        	// twice, then the white and yellow values.
		        	if (pos == 0) {
		        		fout = new FileOutputStream(t,true);
		        		// The append-mode stream has already created t, so the zero-length test is
		        		// what marks a new file; such a file gets a locked header.
		        		if(!t.exists()||t.length()==0)
		        			fout.write("L0000     \n".getBytes());
				        for(int i=0;i<mItems.get(pos).getTable().length;i++){
				        	fout.write(rave.defname[i].getBytes());
				        	fout.write('\n');	
				        	fout.write(rave.defname[i].getBytes());
				        	fout.write('\n');
				        	fout.write(Integer.toString(mItems.get(pos).getTable()[i]).getBytes());  
				        	fout.write('\n');
				        	fout.write(Integer.toString(mItems.get(pos).getTable()[i]).getBytes());  
				        	fout.write('\n');
				        	fout.write(Integer.toString(mItems.get(pos).getWhite()[i]).getBytes());  
				        	fout.write('\n');
				        	fout.write(Integer.toString(mItems.get(pos).getYellow()[i]).getBytes()); 
				        	fout.write('\n');
				        }
				        fout.close();
		        	} else copy(f,t);
		        } catch (IOException e) {
					e.printStackTrace();
				}
		        FileOutputStream lout;
		        int cpPos =-1;
		        RowListItem it = null;
		        try {
					lout = new FileOutputStream(rave.path + "/list", false);
					// Rewrites the list file with each row except index 0 as id and title lines.
					// After the row matching the copied id, it adds an entry for the copy with the
					// same title. Example: copying row 2 gives cpPos 3, so the copy is listed and
					// inserted right after it. Copying row 0 writes only the copy's entry, and
					// cpPos is 1.
					for(int i=0;i<mItems.size();i++){
						String tid = mItems.get(i).getId();
						if(i!=0){
							lout.write(tid.getBytes());
						    lout.write('\n');
							lout.write(mItems.get(i).getTitle().getBytes());
							lout.write('\n');
						}
						if(tid.compareTo(itemId)==0) {
							cpPos = i+1; 
							RowListItem r = mItems.get(i);
							it = new RowListItem(strYYNow,r.getTitle(),r.getLock(),r.getTotal(),r.getTable(),r.getWhite(),r.getYellow());
							lout.write(strYYNow.getBytes());
							lout.write('\n');
							lout.write(mItems.get(i).getTitle().getBytes());
							lout.write('\n');
						}
					}
					lout.close();
					// cpPos stays -1 when no id matched, and then nothing is added to the
					// activity's list.
					if(cpPos > 0)
						((ColorListActivity)context).AddItem(cpPos,it);
					if(rave.tvList!=null){
			        	rave.tvList.setVisibility(View.GONE);
						rave.tvList = null;
						rave.iList = -1;
			        }
				} catch (IOException e) {
					e.printStackTrace();
					notifyDataSetChanged();
				}
			}
		});
	    holder.del.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int pos = (Integer) v.getTag();
				String itemId = mItems.get(pos).getId();			
		        String path = rave.path + "/" + itemId;
		        File f;
		        FileOutputStream lout;
		        f = new File(path);
		        // The row's file is deleted and the row is removed from mItems before the list
		        // file is rewritten from index 1, skipping any remaining row with the deleted id.
		        f.delete();		
		        mItems.remove(pos);
				try {
					lout = new FileOutputStream(rave.path + "/list", false);
					for(int i=1;i<mItems.size();i++){
						String tid = mItems.get(i).getId();
						if(tid.compareTo(itemId)!=0) {
							lout.write(tid.getBytes());
							lout.write('\n');
							lout.write(mItems.get(i).getTitle().getBytes());
							lout.write('\n');
						}						
					}
					lout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				// Clears the selection unconditionally, since rows after the removed one have
				// shifted position.
				rave.iList = -1;
				((ColorListActivity) context).listView.refreshDrawableState();
	        	notifyDataSetChanged();
			}
		});
	    // Gives the title view the row's swatch data, which it paints before its text in onDraw.
	    holder.txtTitle.setData(rowItem.getId().compareTo("Default")==0,rowItem.getLock(),rowItem.getTotal(),rowItem.getTable(),rowItem.getWhite(),rowItem.getYellow());
	    holder.txtTitle.setText(rowItem.getTitle());
	    return convertView;
	}
 
}
