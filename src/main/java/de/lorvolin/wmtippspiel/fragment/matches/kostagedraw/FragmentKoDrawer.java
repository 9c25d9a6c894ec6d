/*
 * Shows the knockout bracket: onCreateView inflates the layout and keeps its SecondStageView, each
 * onResume sends a GetMatchesSecondstageRequest through MainActivity with this fragment as
 * listener, and onResponse hands the second-stage map to the view, which redraws.
 */
package de.lorvolin.wmtippspiel.fragment.matches.kostagedraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetMatchesSecondstageRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetMatchesSecondstageResponse;

public class FragmentKoDrawer extends BaseFragment implements IResponseListener<GetMatchesSecondstageResponse> {
	
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.TESTKOSTAGE;
	private View mRoot;
	private SecondStageView secondStageView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.frag_secondstage_draw, container, false);
		secondStageView = (SecondStageView)mRoot.findViewById(R.id.secondstage_view);
		return mRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Requesting on every resume reloads the bracket each time the fragment returns.
		loadData();
	}
	
	/**
	 * The host activity must be a MainActivity, or the cast throws ClassCastException.
	 */
	private void loadData() {
		((MainActivity) getActivity()).doRequest(new GetMatchesSecondstageRequest(this));
	}

	@Override
	public String getSimpleTag() {
		return TAG.toString();
	}
	
	@Override
	public String getTitle() {
		return getActivity().getString(R.string.title_ko_phase);
	}

	@Override
	public void onResponse(GetMatchesSecondstageResponse responseObject) {
		// A response that arrives while no view has been created is dropped.
		if (secondStageView != null) {
			secondStageView.setData(responseObject.getSecondStage());
		}
	}
	
}
