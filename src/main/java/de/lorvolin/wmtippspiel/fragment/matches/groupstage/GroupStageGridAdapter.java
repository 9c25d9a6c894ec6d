/*
 * Adapts a list of groups for the grid, giving each position a GroupView filled with that group's
 * title and member teams.
 */
package de.lorvolin.wmtippspiel.fragment.matches.groupstage;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.lorvolin.wmtippspiel.betobjects.GroupStage;

import java.util.ArrayList;
import java.util.List;

public class GroupStageGridAdapter extends ArrayAdapter<GroupStage>{

	private Context context;
	private ArrayList<GroupStage> groupList; 
	private int resource;
	
	public GroupStageGridAdapter(Context context, int resource, List<GroupStage> objects) {
		super(context, resource, objects);
		this.context = context;
		// The list passed in must be an ArrayList or null; any other List type makes this cast
		// throw.
		this.groupList = (ArrayList<GroupStage>) objects;
		this.resource = resource;
	}
	
	@Override
	public int getCount() {
		return groupList == null ? 0 : groupList.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// A recycled GroupView is refilled rather than rebuilt, so it can reuse its rows when
			// the member count is unchanged.
			convertView = new GroupView(this.context);
		}
		Log.i("GroupAdapter", "Size of members " + getItem(position).getMembers().size());
		((GroupView) convertView).setData(getItem(position).getTitle(), getItem(position).getMembers());
		return convertView;
	}

}
