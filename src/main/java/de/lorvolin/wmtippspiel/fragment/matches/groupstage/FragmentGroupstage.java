/*
 * Shows the group stage as a grid with one cell per group. The grid is inflated in onCreateView.
 * Every onResume sends a GetMatchesGroupstageRequest through the hosting MainActivity with this
 * fragment as listener, so the data reloads each time the fragment returns to the foreground.
 * onResponse hands the returned groups to GroupStageGridAdapter, but only while the fragment is
 * visible.
 */
package de.lorvolin.wmtippspiel.fragment.matches.groupstage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetMatchesGroupstageRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetMatchesGroupstageResponse;

public class FragmentGroupstage extends BaseFragment implements IResponseListener<GetMatchesGroupstageResponse>{
	
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.GROUPSTAGE;
	private View mRoot;
	private GridView mGrid;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_groupstage, container, false);
		mGrid = (GridView)mRoot.findViewById(R.id.groupstage_gridview);
		return mRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		GetMatchesGroupstageRequest request = new GetMatchesGroupstageRequest(this);
		((MainActivity)getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return TAG.toString();
	}

	@Override
	public void onResponse(GetMatchesGroupstageResponse responseObject) {
		// Responses that arrive while the fragment is not visible are dropped, so the grid keeps
		// its previous adapter.
		if(isVisible()){
			responseObject.getGroupStage();
			GroupStageGridAdapter adapter = new GroupStageGridAdapter(getActivity(), R.layout.frag_groupstage_single_group, responseObject.getGroupStage());
			mGrid.setAdapter(adapter);
		}
	}

	@Override
	public String getTitle() {
		return getActivity().getString(R.string.groupstage);
	}
}
