/*
 * Renders one row per match-week score with a title, subtitle and points. Recycled row views are
 * reused when offered, so every call sets the background and all three texts. The constructor
 * casts the given list to ArrayList, so callers must pass an ArrayList.
 */
package de.lorvolin.wmtippspiel.fragment.score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Score;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentScoreListAdapter extends ArrayAdapter<Score> {

	private Context context;
	/**
	 * Same list the superclass holds; getCount reads its size directly.
	 */
	private ArrayList<Score> scoreList;
	private int resource;

	public FragmentScoreListAdapter(Context context, int resource, List<Score> objects) {
		super(context, resource, objects);
		this.context = context;
		this.scoreList = (ArrayList<Score>) objects;
		this.resource = resource;
	}

	@Override
	public int getCount() {
		return scoreList.size();
	}

	//holt sich das richtige view bzw convertview
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater viewInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView==null) {
			convertView = viewInflater.inflate(resource, parent, false);
		}

		// Only the first row gets the top background; every other row, the last included, gets the
		// middle one.
		if(position == 0) {
			// Set for every position, because a recycled view may still have the other background.
			ViewHelper.setBackground(this.getContext(), convertView, R.drawable.listitem_top_background_selector);
		}
		else {
			ViewHelper.setBackground(this.getContext(), convertView, R.drawable.listitem_middle_background_selector);
		}

		TextView title = (TextView)convertView.findViewById(R.id.myscore_tv_week);
		TextView subtitle = (TextView)convertView.findViewById(R.id.myscore_tv_subtitle);
		TextView points = (TextView)convertView.findViewById(R.id.myscore_tv_points);

		title.setText(getItem(position).getTitle());
		subtitle.setText(getItem(position).getSubtitle());
		// With 7 points and suffix S, this shows "7 S".
		points.setText(getItem(position).getPoints()+" "+context.getString(R.string.points_short));
		return convertView;
	}	

}
