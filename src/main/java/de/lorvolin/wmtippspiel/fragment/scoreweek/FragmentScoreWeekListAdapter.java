/*
 * Binds each Match to a list row: both team names, the result, the bet or a "no bet" text, both
 * flags, and a points label whose text and colour depend on the match state. getView reuses
 * convertView when given and rewrites every field it shows, so a recycled row takes on the new
 * match's values.
 */
package de.lorvolin.wmtippspiel.fragment.scoreweek;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentScoreWeekListAdapter extends ArrayAdapter<Match> {
	private int resource;
	private ArrayList<Match> matchList;
	private Context context;
	/**
	 * Passed in as true when the list shows the current user's own scores.
	 */
	private boolean isMe;

	public FragmentScoreWeekListAdapter(Context context, int resource,
			List<Match> objects, boolean isMe) {
		super(context, resource, objects);
		this.context = context;
		this.matchList = (ArrayList<Match>) objects;
		this.resource = resource;
		this.isMe = isMe;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}

		TextView teamA = (TextView) convertView
				.findViewById(R.id.myscore_week_item_tv_teamA);
		// The selected state lets a TextView scroll if its layout uses marquee ellipsizing.
		teamA.setSelected(true);

		TextView teamB = (TextView) convertView
				.findViewById(R.id.myscore_week_item_tv_teamB);
		teamB.setSelected(true);
		TextView result = (TextView) convertView
				.findViewById(R.id.myscore_week_item_score);
		TextView points = (TextView) convertView
				.findViewById(R.id.myscore_week_item_tv_points);
		TextView mybet = (TextView) convertView
				.findViewById(R.id.myscore_week_item_tv_mybet);

		ImageView flagA = (ImageView) convertView
				.findViewById(R.id.myscore_week_item_iv_flagA);
		ImageView flagB = (ImageView) convertView
				.findViewById(R.id.myscore_week_item_iv_flagB);

		Match match = getItem(position);

		setText(teamA, match.getTeamA().getTitle());
		setText(teamB, match.getTeamB().getTitle());
		setText(result, match.getResult());
		if (match.getBet() != null) {
			setText(mybet, context.getString(R.string.my_bet) + " "
					+ match.getBet());
		} else {
			setText(mybet, context.getString(R.string.no_bet));
		}
		// If no flag drawable is found for the team's flag, the globe image is shown instead.
		try {
			ViewHelper.setImageSource(context, flagA,
					WMHelper.getCCRes(context, match.getTeamA().getFlag()));
		} catch (Resources.NotFoundException e) {
			ViewHelper
					.setImageSource(context, flagA, R.drawable.globe);
		}

		// Each of NEW, PLAYING and END sets both the text and the colour of the points label,
		// replacing whatever a recycled row showed.
		switch (match.getState()) {
		case NEW:
			points.setText("Ausstehend");
			points.setTextColor(context.getResources().getColor(R.color.textGrey));
			break;
		case PLAYING:
			points.setText("Noch nicht gewertet");
			points.setTextColor(context.getResources().getColor(R.color.textGrey));
			break;
		case END:
			// Negative points mean the finished match has not been scored yet.
			if (match.getPoints() < 0) {
				points.setTextColor(context.getResources().getColor(
						R.color.textGrey));
				setText(points, context.getString(R.string.not_evaluated));
			} else {
				points.setTextColor(context.getResources().getColor(
						R.color.text_green));
				// Positive values get a plus sign: 3 shows as "+3" and 0 as "0", each followed by
				// the short points label.
				setText(points, ((match.getPoints() > 0 ? "+" : "")
						+ match.getPoints() + " " + context
								.getString(R.string.points_short)));
			}

			break;
		}
		try {
			ViewHelper.setImageSource(context, flagB, WMHelper.getCCRes(
					context, match.getTeamB().getFlag()));
		} catch (Resources.NotFoundException e) {
			ViewHelper.setImageSource(context, flagB, R.drawable.globe);
		}

		return convertView;
	}

	/**
	 * A null string becomes empty text, which clears any text left over in a recycled row.
	 */
	private void setText(TextView view, String text) {
		if (text == null) {
			view.setText("");
		} else {
			view.setText(text);
		}
	}
}
