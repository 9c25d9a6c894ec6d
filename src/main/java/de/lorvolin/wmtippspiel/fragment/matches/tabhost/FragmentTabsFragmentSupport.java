/*
 * Builds the matches screen as a FragmentTabHost with three tabs: match plan, group stage and
 * knockout stage, each backed by a fragment class. onCreateView inflates the host and calls setup
 * before any tab is added. It then adds tabs through setupTab, which builds a custom indicator
 * with createTabView and sizes it by position. Finally the tab widget is styled so the three
 * indicators share its width.
 */
package de.lorvolin.wmtippspiel.fragment.matches.tabhost;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragment.gameschedule.FragmentGameSchedule;
import de.lorvolin.wmtippspiel.fragment.matches.groupstage.FragmentGroupstage;
import de.lorvolin.wmtippspiel.fragment.matches.kostagedraw.FragmentKoDrawer;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import de.alrera.andihelperclasses.views.ViewHelper;

public class FragmentTabsFragmentSupport extends BaseFragment{

	/**
	 * Also used as the log tag and returned by getSimpleTag.
	 */
	private static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.MATCHES;

	float screenWidth;
	
	/**
	 * Position of a tab in the row, which selects its background and its margins.
	 */
	private enum TabType {
		LEFT, RIGHT, MIDLLE
	};
	
    private FragmentTabHost mTabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mTabHost = (FragmentTabHost)inflater.inflate(R.layout.frag_matches, container, false);
        // Setup must run before addTab; android.R.id.tabcontent is the container that the tab
        // fragments are placed in.
        mTabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.transparent);
        
        screenWidth = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		setupTab(new TextView(getActivity()), getActivity().getString(R.string.title_match_plan), FragmentGameSchedule.class, TabType.LEFT);
		setupTab(new TextView(getActivity()), getActivity().getString(R.string.groupstage), FragmentGroupstage.class, TabType.MIDLLE);
        setupTab(new TextView(getActivity()), getActivity().getString(R.string.ko_stage), FragmentKoDrawer.class, TabType.RIGHT);
		
		
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT);
		// The negative bottom margin lets the content below overlap the tab row by 5 pixels.
		params.setMargins(0, 0, 0, -5);
		mTabHost.getTabWidget().setLayoutParams(params);
		
		Log.i(TAG.toString(), "minheight " + WMHelper.convertPixelsToDp(85, getActivity()));
		// setMinimumHeight takes pixels; the log line above prints the same 85 converted to dp for
		// comparison.
		mTabHost.getTabWidget().setMinimumHeight(85);
		// With each indicator at weight 1, a sum of 3 splits the spare width equally among the
		// three.
		mTabHost.getTabWidget().setWeightSum(3.0f);
		
		
        return mTabHost;
    }

    private void setupTab(final TextView txtView, final String tag, final Class fragment, TabType tabtype) {
    	View tabview = createTabView(mTabHost.getContext(), tag, tabtype);
    	
    	// The middle tab's -25 side margins let it extend under both neighbours, while the outer
    	// tabs get -4 only on their outer edge. Params are set here because createTabView inflates
    	// without a parent, which drops the layout root's own params.
    	if (tabtype == TabType.MIDLLE){
	    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	    	params.setMargins(-25, 0, -25, 0);
	    	tabview.setLayoutParams(params);
    	} else if (tabtype == TabType.LEFT){
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	    	params.setMargins(-4, 0, 0, 0);
	    	params.weight = 1;
	    	tabview.setLayoutParams(params);
    	} else if (tabtype == TabType.RIGHT){
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
	    	params.setMargins(0, 0, -4, 0);
	    	params.weight = 1;
	    	tabview.setLayoutParams(params);
    	}
    		
        // The tab title doubles as the spec's tag, which FragmentTabHost also uses as the tag of
        // the tab's fragment.
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(
        		new TabHost.TabContentFactory(){
			@Override
			public View createTabContent(String tag) {
				return txtView;
			}
        });

        
        // Attaches the fragment class to show when this tab is selected, with no arguments bundle.
        mTabHost.addTab(setContent, fragment, null);
    }

    private static View createTabView(final Context context, final String text, TabType tabtype) {
        View view = LayoutInflater.from(context).inflate(R.layout.frag_matches_tabs_bg, null);
        
        // The background selector is chosen by position; any type other than LEFT or RIGHT gets
        // the middle one.
        if (tabtype == TabType.LEFT)
        	ViewHelper.setBackground(context, view, R.drawable.tab_bg_selector_left);
        else if (tabtype == TabType.RIGHT)
        	ViewHelper.setBackground(context, view, R.drawable.tab_bg_selector_right);
        else ViewHelper.setBackground(context, view, R.drawable.tab_bg_selector_middle);
        
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        
        // 6 dp converted to pixels on this display, e.g. 12 at density 2; setTextSize interprets
        // its argument in scaled pixels.
        float px =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
            context.getResources().getDisplayMetrics());
        Log.i(TAG.toString(), "Textsize " + px);
        tv.setTextSize(px);
        
        tv.setTextColor(context.getResources().getColor(R.color.textGrey));	
        tv.setTypeface(null, Typeface.BOLD);
        
        tv.setText(text);
        return view;
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public String getSimpleTag() {
		return TAG.toString();
	}

	@Override
	public String getTitle() {
		// Calls getActivity, so it only works while the fragment is attached.
		return getActivity().getString(R.string.title_playing_schedule);
	}
}
