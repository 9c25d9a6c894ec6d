/*
 * Shows one match per row: both teams with flags, the place, the kick-off date and time, the
 * current bet and a send button. Tapping a team's goal area raises that team's goals by one,
 * wrapping from 9 to 0. The new bet is written into the Match, which is marked as changed so the
 * send button appears. The send button forwards the Match to the SendClickListener, and setSending
 * switches the row between progress ring and button. All row state lives in the Match objects of
 * the shared list, so every change is followed by notifyDataSetChanged to redraw.
 */
package de.lorvolin.wmtippspiel.fragment.mybetsmatchweek;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FragmentMyBetsMatchweekListAdapter extends ArrayAdapter<Match> {
	private Context context;
	private ArrayList<Match> matchList;
	private int resource;
	private int matchWeek;
	private static final String TAG = FragmentMyBetsMatchweek.class
			.getSimpleName();
	private SendClickListener mSendClickListener;

	public FragmentMyBetsMatchweekListAdapter(Context context, int resource,
			List<Match> objects, SendClickListener clickListener) {
		super(context, resource, objects);
		this.context = context;
		// The list must be an ArrayList, or this cast throws. It is the same list the superclass
		// holds, and getCount and getItem read from it directly.
		this.matchList = (ArrayList<Match>) objects;
		this.resource = resource;
		this.matchWeek = matchWeek;
		addSendClickListener(clickListener);
	}

	@Override
	public int getCount() {
		return matchList.size();
	}

	@Override
	public Match getItem(int position) {
		return matchList.get(position);
	}

	/**
	 * The change applies to every match with the given id. Clearing the sending flag also clears
	 * changed, so after the server's answer the row no longer offers to send.
	 */
	public void setSending(int matchID, boolean sending) {
		for (Match m : matchList) {
			if (m.getMatchID() == matchID) {
				m.setSending(sending);
				if (!sending) {
					m.setChanged(false);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Marks the match at this position as edited and redraws the list, so getView shows the send
	 * button for it.
	 */
	public void setChanged(int position, boolean changed) {
		getItem(position).setChanged(changed);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only when a row is inflated. They are kept in a ViewHolder on
		// the row's tag, and recycled rows reuse them.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resource, parent, false);

			viewHolder = new ViewHolder();

			// Find items
			viewHolder.tvTeamAName = ((TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_name_teamA));
			viewHolder.tvTeamBName = ((TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_name_teamB));
			viewHolder.ivTeamAFlag = ((ImageView) convertView
					.findViewById(R.id.mybetsmatchweek_iv_teamA_flag));
			viewHolder.ivTeamBFlag = ((ImageView) convertView
					.findViewById(R.id.mybetsmatchweek_iv_teamB_flag));
			viewHolder.tvLocation = ((TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_location));
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_date);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_time);
			viewHolder.tvTeamAGoals = ((TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_teamA_goals));
			viewHolder.tvTeamBGoals = ((TextView) convertView
					.findViewById(R.id.mybetsmatchweek_tv_teamB_goals));
			viewHolder.rlTeamAGoals = ((RelativeLayout) convertView
					.findViewById(R.id.mybetsmatchweek_rl_teamA_goals));
			viewHolder.rlTeamBGoals = ((RelativeLayout) convertView
					.findViewById(R.id.mybetsmatchweek_rl_teamB_goals));
			viewHolder.llPLaying = ((LinearLayout) convertView
					.findViewById(R.id.mybetsmatchweek_ll_playing));

			// Save the fields
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Match match = getItem(position);

		viewHolder.tvLocation.setText(match.getLocation());
		// If the start time can't be parsed, the stack trace is printed and the date and time
		// views are left as they were.
		try {
			Calendar time = WMHelper.toCalendar(match.getStart());
			viewHolder.tvDate.setText(DateFormat.getDateFormat(getContext())
					.format(time.getTime()));
			viewHolder.tvTime.setText(DateFormat.getTimeFormat(getContext())
					.format(time.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The bet is split once for display. The result is used only when the bet is neither null
		// nor empty; otherwise "-" is shown.
		int[] bets = WMHelper.betSplitter(match.getBet());
		// The anonymous click listeners need a final reference to the holder.
		final ViewHolder holder = viewHolder;
		// Listeners are set again on every bind because rows are recycled. Each listener captures
		// the match and position of the current binding.
		viewHolder.rlTeamAGoals.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fadeInOutAnimation(v.findViewById(R.id.mybetsmatchweek_tv_teamA_goals), new MyAnimlistener() {
					@Override
					public void onDone() {
					}
				});

				// Index 0 holds team A's goals and index 1 holds team B's, in the array from
				// WMHelper.betSplitter.
				incrementBet(match, 0);

				// Only the tapped number is updated directly; setChanged then redraws the whole
				// list.
				holder.tvTeamAGoals.setText(""
						+ WMHelper.betSplitter(match.getBet())[0]);
				setChanged(position, true);
			}
		});
		if (match.getBet() != null && !match.getBet().equals("")) {
			viewHolder.tvTeamAGoals.setText("" + bets[0]);
		} else {
			viewHolder.tvTeamAGoals.setText("-");
		}
		viewHolder.tvTeamAName.setText(match.getTeamA().getTitle());
		// -1 means no resource was resolved, so the flag is set from the team's flag value through
		// WMHelper. Otherwise the resolved resource is used, with the globe image as a fallback if
		// setting it throws.
		if (match.getTeamA().getFlagResource() == -1) {
			WMHelper.setFlag(context, viewHolder.ivTeamAFlag,
					match.getTeamA().getFlag());
		} else {
			try {
				viewHolder.ivTeamAFlag.setImageResource(match.getTeamA()
						.getFlagResource());
			} catch (Exception e) {
				e.printStackTrace();

				viewHolder.ivTeamAFlag.setImageResource(R.drawable.globe);
			}
		}

		viewHolder.rlTeamBGoals.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fadeInOutAnimation(v.findViewById(R.id.mybetsmatchweek_tv_teamB_goals), new MyAnimlistener() {
					@Override
					public void onDone() {
					}
				});

				incrementBet(match, 1);

				holder.tvTeamBGoals.setText(""
						+ WMHelper.betSplitter(match.getBet())[1]);
				setChanged(position, true);
			}
		});
		if (match.getBet() != null && !match.getBet().equals("")) {
			viewHolder.tvTeamBGoals.setText("" + bets[1]);
		} else {
			viewHolder.tvTeamBGoals.setText("-");
		}
		viewHolder.tvTeamBName.setText(match.getTeamB().getTitle());
		if (match.getTeamB().getFlagResource() == -1) {
			WMHelper.setFlag(context, viewHolder.ivTeamBFlag,
					match.getTeamB().getFlag());
		} else {
			try {
				viewHolder.ivTeamBFlag.setImageResource(match.getTeamB()
						.getFlagResource());
			} catch (Exception e) {
				e.printStackTrace();

				viewHolder.ivTeamBFlag.setImageResource(R.drawable.globe);
			}
		}

		// The send button and progress ring are looked up on every bind rather than kept in the
		// ViewHolder.
		Button send = (Button) convertView
				.findViewById(R.id.mybetsmatchweek_bt_send);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSendClickListener != null) {
					mSendClickListener.onSendClick(match);
				}
			}
		});
		// Only NEW leaves the button enabled. PLAYING also shows the playing view.
		switch (match.getState()) {
		case NEW:
			send.setEnabled(true);
			viewHolder.llPLaying.setVisibility(View.GONE);
			break;
		case PLAYING:
			send.setVisibility(View.GONE);
			viewHolder.llPLaying.setVisibility(View.VISIBLE);
			send.setEnabled(false);
			break;
		case END:
			send.setEnabled(false);
			viewHolder.llPLaying.setVisibility(View.GONE);
			break;
		}

		ProgressBar progressRing = (ProgressBar) convertView
				.findViewById(R.id.mybetsmatchweek_pb_send);

		// Later steps override the visibility set above: the sending check sets it again, an
		// unchanged bet makes it invisible, and a missing bet removes it. For example, a PLAYING
		// match that is changed and not sending ends up with a visible but disabled button.
		if (match.isSending()) {
			progressRing.setVisibility(View.VISIBLE);
			send.setVisibility(View.GONE);
		} else {
			progressRing.setVisibility(View.GONE);
			send.setVisibility(View.VISIBLE);
		}
		// A changed bet gets the selector background and the send text. An unchanged one gets the
		// clicked background and is made invisible, which keeps its space.
		if (match.isChanged()) {
			ViewHelper.setBackground(getContext(), send,
					R.drawable.button_background_selector);
			send.setText(getContext().getString(R.string.send));

			send.setPadding(20, 15, 20, 15);
		} else {
			ViewHelper.setBackground(getContext(), send,
					R.drawable.button_background_clicked);
			send.setVisibility(View.INVISIBLE);

			send.setPadding(20, 15, 20, 15);
		}
		// A match with no bet never shows the button, whatever the steps above decided.
		if (!match.hasBetAlready() || match.getBet() ==null){
			send.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void fadeInOutAnimation(View v, final MyAnimlistener listener) {
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.select_anim);
		// The loaded animation's duration is forced to 350 ms, and listener.onDone runs when it
		// ends.
		anim.setDuration(350);

		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				listener.onDone();
			}
		});

		v.startAnimation(anim);

	}

	@Override
	public boolean areAllItemsEnabled() {

		// Together with isEnabled, this marks rows as disabled, so they can't be selected or
		// clicked as list items. Input comes only through the goal areas and the send button.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	private void incrementBet(Match match, int team) {
		// A null bet is first set to "0:0" without raising either count, so the first tap on a
		// match with no bet only creates the bet.
		if (match.getBet() == null) {
			match.setBet("0:0");
		} else {
			int[] bets = WMHelper.betSplitter(match.getBet());
			Log.i(TAG, "Bet before " + match.getBet());
			// Goals wrap within 0 to 9. For example, [2,9] with team 1 becomes [2,0], while [2,3]
			// becomes [2,4]; the array is then rebuilt into a string by WMHelper.betBuilder.
			if (bets[team] < 9) {
				bets[team]++;
			} else {
				bets[team] = 0;
			}
			match.setBet(WMHelper.betBuilder(bets));
			Log.i(TAG, "Bet after " + WMHelper.betBuilder(bets));

		}
	}

	/**
	 * Holds a row's views, found once when the row is inflated.
	 */
	public class ViewHolder {
		public TextView tvTeamAName;
		public TextView tvTeamBName;
		public ImageView ivTeamAFlag;
		public ImageView ivTeamBFlag;
		public TextView tvLocation;
		public TextView tvDate;
		public TextView tvTime;
		public TextView tvTeamAGoals;
		public TextView tvTeamBGoals;
		public RelativeLayout rlTeamAGoals;
		public RelativeLayout rlTeamBGoals;
		public LinearLayout llPLaying;
	}

	interface MyAnimlistener {
		void onDone();
	}

	/**
	 * Implemented by the fragment that owns the list. It receives the Match whose send button was
	 * pressed.
	 */
	public interface SendClickListener {
		void onSendClick(Match match);
	}

	/**
	 * Only one listener is held, so a later call replaces the earlier one. With null, send clicks
	 * do nothing.
	 */
	public void addSendClickListener(SendClickListener sendClick) {
		mSendClickListener = sendClick;
	}
}
