/*
 * Holds state that the app's screens share by casting getApplication() to this class: screen
 * density and size, the typeface, the preset color tables, the list selections, the audio manager
 * and the BaseColor list. MainActivity fills the density, size, typeface, audio and baseColor at
 * start-up. The preset tables are parallel, because deftbl, defname, defwhite and defyellow are
 * read at the same index when base colors are built.
 */
package jp.co.galnozo.kingblade;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.widget.LinearLayout;

import java.util.List;

public class RAVE extends Application {
	public static final double	WEIGHT = 2.5;
	public	float				density;
	public	int					deviceW;
	public	int					deviceH;
	public	String				path;
	public	String				cPath;
	public	String				coName;
    public	Typeface 			typeface;
    
    List<RowItem>       rowItems;
    List<RowListItem>   rowListItems;
    public	int			tableRGB, currentVolume, rgbPos;
    
    /**
     * Holds 15 opaque ARGB presets whose indexes line up with defname, defwhite and defyellow.
     */
    public	final int[]		deftbl = {
		0xffff0000,		// Red		
		0xff0000ff, 	// Blue		
		0xff000000, 	// Black		
		0xffff2300, 	// Orange	
		0xff00ff00, 	// Green		
		0xff1e00ff, 	// Purple	
		0xffff004b, 	// Pink		
		0xff93b900, 	// Yellow	
		0xff00a814,		// Light Green	 
		0xff00c6ae,		// Light Blue
		0xffff2f4d,		// Light Pink	 
		0xff5000d3,		// Violet	 
		0xff57ff00,		// Lime		 
		0xff00ff5e,		// Turquoise	 
		0xffff0011 		// Hot Pink	
	};
    public	final int[]		fake = {
		0xffff0000,		// Red		
		0xff0000ff, 	// Blue		
		0xffffffff, 	// White		
		0xffff9700, 	// Orange	
		0xff00ff00, 	// Green		
		0xff6600ff, 	// Purple	
		0xffff3dff, 	// Pink		
		0xffffff00, 	// Yellow	
		0xff23ff99,		// Light Green	 
		0xff00dcff,		// Light Blue
		0xffff77de,		// Light Pink	 
		0xffc600ff,		// Violet	 
		0xffc2ff00,		// Lime		 
		0xff3fffff,		// Turquoise	 
		0xffff2aa9 		// Hot Pink	
	};
    public	final String[]  defname = {	"Red",	 		//	0
    			"Blue", 	 		//	1
				"White", 	 		//	2
				"Orange", 			//	3
				"Green",	 		//	4
								
				"Purple",	 		// 5
				"Pink",		 		// 6
				"Yellow",	 		// 7
				"Light Green",		// 8
				"Light Blue",		// 9
				
				"Light Pink",		// 10
				"Violet",			// 11
				"Lime",		 		// 12
				"Turquoise",		// 13
				"Hot Pink"			// 14
	};
	/**
	 * Java fills both arrays with zeros; the constructor then sets white levels for entries 2, 9
	 * and 13, and leaves every yellow level at 0.
	 */
	public	final int[]		defwhite = new int[15];
	public	final int[]		defyellow = new int[15];

	public	LinearLayout	tvList = null;
	public	int				iList = -1;
	public	LinearLayout	tvItem = null;
	public	int				iItem = -1;
	/**
	 * Stays null until MainActivity builds it; MainActivity checks for null first, so the list is
	 * built once per process.
	 */
	List<BaseColor> 		baseColor = null;
	public    boolean       checkRGB = false;
	public	AudioManager	audio = null;

	public RAVE() {
		super();
		defwhite[2] = 255;
		defwhite[9] = 7;
		defwhite[13] = 12;
	}
	/**
	 * Loads the font asset into typeface; this must run before screens pass typeface to
	 * setTypeface, which is why MainActivity calls it early in onCreate.
	 */
	public void 			setFont(AssetManager am){
		typeface = Typeface.createFromAsset( am, "Lato-Light.ttf" );
	}
}
