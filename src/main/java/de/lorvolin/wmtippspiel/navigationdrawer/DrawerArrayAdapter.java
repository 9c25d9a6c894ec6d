/*
 * Fills each row of the navigation drawer list from a NavigationDrawerListItem, setting the icon
 * and the title text. Rows are inflated from the layout resource given to the constructor and
 * reused when the list recycles them.
 */
package de.lorvolin.wmtippspiel.navigationdrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.util.List;

public class DrawerArrayAdapter extends ArrayAdapter<NavigationDrawerListItem>{
	private int resource;
	private Context context;
	
	public DrawerArrayAdapter(Context context, int resource, List<NavigationDrawerListItem> objects) {
		super(context, resource, objects);
		this.resource = resource;
		this.context = context;
	}
 
	/**
	 * Inflates a new row only when the list passes no recycled view. Because a reused row still
	 * holds the previous item's contents, the icon and the text are both set on every call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(this.resource, parent, false);
		}
		// The row layout must contain an ImageView with id navitem_iv and a TextView with id
		// textView, or the casts and setters fail.
		ImageView iv = (ImageView) convertView.findViewById(R.id.navitem_iv);
		// A drawable ID of 0 marks an item without an icon, so a recycled row's icon is cleared.
		if( getItem(position).getDrawableID() != 0){
			ViewHelper.setImageSource(context, iv, getItem(position).getDrawableID());
		} else {
			iv.setImageDrawable(null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.textView);
		txt.setText(getItem(position).getName());
		return convertView;
	}
}
