package jp.co.galnozo.kingblade;

import android.graphics.Color;

/**
 * One of the 15 base colours of the table: its name and its red, green, blue, white and yellow
 * channels.
 */
public class BaseColor {

	private String	name;
	private int		red;
	private int		green;
	private int		blue;
	private int		white;
	private int		yellow;

	public BaseColor(String name, int red, int green, int blue, int white, int yellow) {
		this.name = name;
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.white = white;
		this.yellow = yellow;
	}
	public String	getName() { return name; }
	public int		getRed() { return red; }
	public int		getGreen() { return green; }
	public int		getBlue() { return blue; }
	public int		getWhite() { return white; }
	public int		getYellow() { return yellow; }
	/**
	 * The colour the blade shows, as RowItem computes it: "White" is black with white 255, and
	 * paints white.
	 */
	public int		getColor() {
		return new RowItem(name, name, 0, Color.rgb(red, green, blue), white, yellow, 0).getRealColor();
	}
}
