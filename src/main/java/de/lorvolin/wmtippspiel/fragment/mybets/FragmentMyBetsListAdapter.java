/*
 * Binds each MatchWeek to one list row showing its title and subtitle, plus a ball icon when
 * isAllDone is true.
 */
package de.lorvolin.wmtippspiel.fragment.mybets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.MatchWeek;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyBetsListAdapter extends ArrayAdapter<MatchWeek> {
	private Context context;
	private ArrayList<MatchWeek> matchWeekList;
	private int resource;

	public FragmentMyBetsListAdapter(Context context, int resource,
			List<MatchWeek> objects) {
		super(context, resource, objects);
		this.context=context;
		// The passed list must be an ArrayList, or this cast throws. It is the same list the
		// superclass holds, so getCount here and the inherited getItem agree.
		this.matchWeekList=(ArrayList<MatchWeek>) objects;
		this.resource =resource;
		
	}
	
	@Override
	public int getCount() {
		return matchWeekList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// A row is inflated only when no recycled view is offered. A recycled row keeps its layout
		// and is simply rebound below.
		if (convertView==null){
			convertView = inflater.inflate(resource, parent, false);

		}
		// WMHelper chooses the background from the row's position and the total row count.
		WMHelper.setListItemBackground(getContext(), convertView, position, getCount());
		
		final MatchWeek matchWeek =getItem(position);  
		
		
		
		TextView title= (TextView) convertView.findViewById(R.id.mybets_tv_title);
		TextView subtitle= (TextView) convertView.findViewById(R.id.mybets_tv_subtitle);
		ImageView ballImage= (ImageView) convertView.findViewById(R.id.mybets_iv_betted);
		
		if (matchWeek.isAllDone()){
			ballImage.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so titles stay aligned whether or
			// not a week is done.
			ballImage.setVisibility(View.INVISIBLE);
		}
		title.setText(getItem(position).getTitle());
		subtitle.setText(getItem(position).getSubtitle());
		return convertView;
	}
}
