/*
 * Holds one color row, made of a title and description, a base value, a packed RGB color, white
 * and yellow levels and a fake color. It turns these values into display colors and a hex code.
 */
package jp.co.galnozo.kingblade;

import android.graphics.Color;

public class RowItem {
	
	private String	title;
	private String	desc;
	private int		base;
	private int		color;
	private int		white;
	private int		yellow;
	private int		fake;
	
	public RowItem(String title, 
					String desc,
					int	base,
					int color,
					int white,
					int yellow,
					int fake) {
		this.title = title;
		this.desc = desc;
		this.base = base;
		this.color = color;
		this.white = white;
		this.yellow= yellow;
		this.fake  = fake;
	}
	public String	getDesc() { return desc; }
	public void		setDesc(String s) { this.desc = s; }
	public String	getTitle() { return title; }
	/**
	 * Rebuilds the stored color through Color.rgb, which sets alpha to 0xff, so the result is
	 * opaque.
	 */
	public int		getColor() { 
		int		r, g, b;

		r = Color.red(this.color);
		g = Color.green(this.color);
		b = Color.blue(this.color);
		if(r > 255) r = 255;
		if(g > 255) g = 255;
		if(b > 255) b = 255;
		
		return Color.rgb( r, g, b );
	}
	/**
	 * Brightens the color for display; for example, (100, 50, 0) with white 30 gives whiteAdd
	 * (int)(2.5*30/3) = 25. Max 100 is below 255, so r becomes 206.5 and g 141.5. Each is then
	 * moved halfway back toward the original max of 100, giving 153.25 and 120.75. Adding 25 to
	 * all three channels and truncating yields (178, 145, 25). A zero channel skips the boost but
	 * still gets whiteAdd.
	 */
	public int		getRealColor() { 
		int		rInt, gInt, bInt;
		double	r, g, b, w, max;
		int		whiteAdd;

		rInt= Color.red(color);
		r 	= rInt;
		gInt= Color.green(color);
		g 	= gInt;
		bInt= Color.blue(color);
		b 	= bInt;

		w   = white;
		whiteAdd = (int)(2.5 * w/3.0);
		if(rInt != gInt || rInt != bInt){
			max = Math.max(r, Math.max(g, b));
			if(max < 255){
				if(rInt != 0) r += (255 + r) * 0.3;
				if(gInt != 0) g += (255 + g) * 0.3;
				if(bInt != 0) b += (255 + b) * 0.3;
			}
			if(rInt != 0 && r != max) r += (max-r)/2.0;
			if(gInt != 0 && g != max) g += (max-g)/2.0;
			if(bInt != 0 && b != max) b += (max-b)/2.0;
		}else{
			// grey: add the full white level
			whiteAdd = white;
		}
		
		r += whiteAdd;
		g += whiteAdd;
		b += whiteAdd;
		if(r > 255) r = 255;
		if(g > 255) g = 255;
		if(b > 255) b = 255;
		
		return Color.rgb( (int)r, (int)g, (int)b  );
	}
	public int		getRGB() { return color; }
	public int		getBase() { return base; }

	public void		setTitle(String s) { this.title = s; }
	public int		getWhite() { return white; }
	public int		getYellow(){ return yellow; }
	public int		getFakeColor() { return fake; }

	@Override
	public String toString() {
		// Gives six hex digits of RGB without alpha, then white and yellow as two digits each,
		// e.g. 0xffff2300 with white 12 and yellow 0 gives "ff23000c00".
		return String.format( "%06x%02x%02x", (color&0x00ffffff), white, yellow );
	}
}
