/*
 * Shows one team of a group as a table row with rank, short country name, points and flag. The row
 * layout is inflated into the row on construction, which requires the context to be an Activity.
 * The text and image views are looked up once and reused by both setData variants.
 */
package de.lorvolin.wmtippspiel.fragment.matches.groupstage;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Team;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import de.alrera.andihelperclasses.views.ViewHelper;

public class GroupViewSingleRow extends TableRow{

	TextView mRank;
	TextView mCountry;
	TextView mPoints;
	ImageView mivFlag;
	
	public GroupViewSingleRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public GroupViewSingleRow(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		((Activity) getContext()).getLayoutInflater().inflate(R.layout.frag_groupstage_singlerow, this, true);
		this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mRank = (TextView) this.findViewById(R.id.group_tv_rank);
		mCountry = (TextView) this.findViewById(R.id.group_tv_country);
		mPoints = (TextView) this.findViewById(R.id.group_tv_points);
		mivFlag = (ImageView) this.findViewById(R.id.group_iv_flag);
	}
	
	/**
	 * Takes already formatted text; the flag code is resolved to an image through
	 * WMHelper.getCCRes before being shown.
	 */
	public void setData(String rank, String flag, String country, String points){
		mRank.setText(rank);
		mCountry.setText(country);
		mPoints.setText(points);
		ViewHelper.setImageSource(getContext(), mivFlag, WMHelper.getCCRes(getContext(), flag));
	}

	public void setData(Team team){
		// String concatenation turns rank and points into text, so the CharSequence form of
		// setText is used.
		mRank.setText(team.getRank() + "");
		mCountry.setText(team.getShortName());
		mPoints.setText(team.getPoints() + "");
		ViewHelper.setImageSource(getContext(), mivFlag, WMHelper.getCCRes(getContext(), team.getFlag()));
	}
	
}
