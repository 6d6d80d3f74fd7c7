/*
 * Spinner adapter over an array of labels that draws each row, whether in the closed spinner or in
 * the drop-down list, from its own layout holding a text view and an image view. Both getView and
 * getDropDownView route to one helper. That helper inflates a new row, sets the label, and sets a
 * folder icon only when the adapter was built in folder mode. In any other mode the row keeps
 * whatever image its layout defines.
 */
package app.lanvator.videoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanvator.videoplayer.R;

public final class IconSpinnerAdapter extends ArrayAdapter<String> {

	/**
	 * Item layout
	 */
	private static int itemLayout = R.layout.larvel_simple_spinner_item;

	/**
	 * Drop down item layout
	 */
	private static int dropDownLayout = R.layout.larvel_simple_spinner_dropdown_item;

	public final static class Mode {

		public final static int PLAIN = 1;
		public final static int FOLDER = 2;
		public final static int OTHER = 3;

		private final static int[] VALUES = { PLAIN, FOLDER, OTHER };

		protected Mode() {
		}
	}

	/**
	 * Allowed values for displayType.
	 */
	public final static class MenuType {

		public final static int CATEGORIES = 1;
		public final static int SORT = 2;
	}

	/**
	 * Display type
	 */
	private int displayType;

	/**
	 * Fixed at construction, and compared against the Mode constants each time a row is drawn.
	 */
	private final int iconMode;

	/**
	 * Inflater
	 */
	private LayoutInflater inflater;

	/**
	 * Context
	 */
	private Context context;

	/**
	 * The item layout passed to super is the same one that getView inflates.
	 */
	public IconSpinnerAdapter(Context context, String[] rows, int displayType,
			int iconMode) {
		super(context, itemLayout, rows);

		this.context = context;
		this.displayType = displayType;
		this.iconMode=iconMode;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates the given row layout and fills it with the item at the position
	 */
	private View inflateItem(int resId, int position, ViewGroup parent) {

		// A new view is inflated on every call and convertView is never reused, so each row starts
		// from the layout's defaults.
		View view = inflater.inflate(resId, parent, false);

		TextView text = ((TextView) view.findViewById(R.id.text));
		ImageView imageView = ((ImageView) view.findViewById(R.id.img));

		// Set name
		text.setText(getItem(position));

		// Set icon
		switch (iconMode) {


		case Mode.FOLDER:
			imageView.setImageResource(R.drawable.icon_folder);
			break;

		default:
			break;
		}

		return view;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getDropDownView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return inflateItem(dropDownLayout, position, parent);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return inflateItem(itemLayout, position, parent);
	}
}
