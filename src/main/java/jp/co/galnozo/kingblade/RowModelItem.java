package jp.co.galnozo.kingblade;

/**
 * One blade model of the models screen: its image, model number, title and description.
 */
public class RowModelItem {

	private int		image;
	private int		model;
	private String	title;
	private String	desc;

	public RowModelItem(int image, int model, String title, String desc) {
		this.image = image;
		this.model = model;
		this.title = title;
		this.desc = desc;
	}
}
