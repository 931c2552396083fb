/*
 * Holds one saved color list: its id, title, lock flag, a total, and three arrays of RGB, white
 * and yellow values.
 */
package jp.co.galnozo.kingblade;

public class RowListItem {
	
	private String	id;
	private String	title;
	private boolean	lock;
	private int		tot;
	private	int[]	tbl;
	private	int[]	white;
	private	int[]	yellow;
	
	public RowListItem(String id, 
						String title,
						boolean lock,
						int total,
	   					int[] rgb,
	   					int[] white,
	   					int[] yellow) {
		this.id = id;
		this.title = title;
		this.lock = lock;
		this.tot = total;
		// Keeps the caller's arrays by reference, and the getters return them unchanged, so a
		// change made through either side shows in both.
		this.tbl = rgb;
		this.white = white;
		this.yellow = yellow;
	}
	public String 	getId() {	
		return id; 
	}
	public void 	setId(String id) { 
		this.id = id; 
	}
	public String 	getTitle() {
		return title; 
	}
	public boolean getLock(){
	    return lock;
	}
	public int 	getTotal(){
		return tot;
	}
	public int[] 	getTable(){
		return tbl;
	}
	public int[] 	getWhite(){
		return white;
	}
	public int[] 	getYellow(){
		return yellow;
	}
	public void 	setTitle(String title) {
	    this.title = title;
	}
	public void setLock(boolean lock) {
		this.lock = lock;
	}
	@Override
	public String toString() {
		// Puts the title and the total on two lines, e.g. "Mine\n3".
		return this.title + "\n" + this.tot;
	}
}
