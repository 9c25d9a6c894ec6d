/*
 * Renders each ranked user as a row showing rank, name and points. The row whose ID matches the
 * signed-in user gets a localized "you" marker appended. Recycled row views are reused when
 * offered, so every field is set again on each call.
 */
package de.lorvolin.wmtippspiel.fragment.rankings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.user.User;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;

public class FragmentRankingsListAdapter extends ArrayAdapter<User> {

	private Context context;
	private int resource;
	/**
	 * Same list the superclass holds; getCount reads its size directly.
	 */
	private ArrayList<User> userList;
	
	public FragmentRankingsListAdapter(Context context, int resource, ArrayList<User> objects) {
		super(context, resource, objects);
		this.context = context;
		this.userList = objects;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	//holt sich das richtige view bzw convertview
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView==null) {
			convertView = viewInflater.inflate(resource, parent, false);
		}
		
		// Set on every call, because a reused view may still carry the background of a row at
		// another position.
		WMHelper.setListItemBackground(this.getContext(), convertView, position, this.getCount());
		
		TextView rank = (TextView)convertView.findViewById(R.id.ranklist_tv_rank);
		TextView name = (TextView)convertView.findViewById(R.id.ranklist_tv_name);
		TextView points = (TextView)convertView.findViewById(R.id.ranklist_tv_points);
		
		String username = getItem(position).getName();
		
		try {
			// Casts context to MainActivity and looks up the current user. If any step fails, such
			// as having no current user, the exception is swallowed and the plain name is shown.
			username += (getItem(position).getId()==((MainActivity)context).getUserManager().getCurrentUser().getId())?" "+context.getString(R.string.you):"";
		} catch (Exception e) {
		}
		
		name.setText(username);
		// With 12 points and short suffix S, this gives "12S" with no space, unlike the score
		// list, which inserts one.
		points.setText(getItem(position).getPoints()+context.getString(R.string.points_short));
		// Rank 3 is shown as "3.".
		rank.setText(getItem(position).getRank()+".");
		return convertView;
	}	

}
