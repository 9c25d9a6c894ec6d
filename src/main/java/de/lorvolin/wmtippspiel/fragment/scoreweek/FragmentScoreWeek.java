/*
 * Shows one user's points for a match week. onCreateView builds the list and a header view, then
 * requests the week's scores through MainActivity. onResponse fills the header titles, attaches
 * the header, adds a footer with the summed points, and sets the list adapter. putParams sets the
 * user id, name and match week that onCreateView and loadData read later, so it has to run before
 * the view is created for its values to take effect. A user id of -1 stands for the current user:
 * it picks the request without a user id, the plain title and the adapter's isMe flag.
 */
package de.lorvolin.wmtippspiel.fragment.scoreweek;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.betobjects.Match;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragmentmanager.IFragWithParams;
import de.lorvolin.wmtippspiel.fragments.BaseFragment;
import de.lorvolin.wmtippspiel.network.request.GetScoreMatchweekRequest;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.response.GetScoreMatchWeekResponse;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import de.alrera.andihelperclasses.views.ViewHelper;

import java.util.ArrayList;

public class FragmentScoreWeek extends BaseFragment implements
		IResponseListener<GetScoreMatchWeekResponse>, AdapterView.OnItemClickListener,
		IFragWithParams {
	/**
	 * Used as the log tag through toString().
	 */
	public static final FragmentManagerModel.FragmentTag TAG = FragmentManagerModel.FragmentTag.MYSCOREWEEK;
	private View mRoot;
	private TextView tvHeaderTitle;
	private TextView tvHeaderSubtitle;
	private View headerView;
	private ListView listView;
	private ImageView questionMark;
	private LinearLayout explanation;

	/**
	 * -1 means "own scores"; any other value is the id of the user whose week is shown.
	 */
	private int mUserID = -1;
	private String mUserName = "";

	/**
	 * Bundle key for the match week, read both by generate and by putParams.
	 */
	public static final String FragmentMyScoreWeekMatchWeek = "matchWeek";
	private int mMatchWeek;
	/**
	 * Expanded height of the explanation panel in pixels, because it is written to
	 * layoutParams.height. Both animation paths also compare the target against it to tell an
	 * expand from a collapse.
	 */
	private static final int HEIGHTTOANIMATE = 350;

	/**
	 * Stores the match week in the fragment's arguments bundle under FragmentMyScoreWeekMatchWeek.
	 */
	public static FragmentScoreWeek generate(int matchWeek) {
		FragmentScoreWeek frag = new FragmentScoreWeek();
		Bundle args = new Bundle();
		args.putInt(FragmentMyScoreWeekMatchWeek, matchWeek);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		mRoot = inflater.inflate(R.layout.frag_mybets, container, false);
		listView = (ListView) mRoot.findViewById(R.id.mybeats_listview);
		listView.setOnItemClickListener(this);

		// The header is inflated without a parent; it joins the list only in onResponse, through
		// addHeaderView.
		headerView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.frag_myscore_week_header, null, false);
		tvHeaderTitle = (TextView) headerView
				.findViewById(R.id.myscore_week_header_tv_header);
		tvHeaderSubtitle = (TextView) headerView
				.findViewById(R.id.myscore_week_header_tv_subtitle);

		questionMark = (ImageView) headerView
				.findViewById(R.id.myscore_week_iv_questionmark);
		explanation = (LinearLayout) headerView
				.findViewById(R.id.myscore_week_ll_explanation);

		// The panel starts collapsed, which matches the initial false of the isVisible field.
		explanation.setVisibility(View.GONE);
		// the current user's own score is loaded without a user id
		if (mUserID == ((MainActivity) getActivity()).getUserManager()
				.getCurrentUser().getId()) {
			mUserID = -1;
		}
		((TextView) explanation.findViewById(R.id.myscore_week_0points))
				.setText(Html.fromHtml(getActivity().getString(
						R.string.win0_points_header)));
		questionMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("LA", "CLICKED");
				// The flag flips at click time, before the animation finishes, so a second quick
				// click reverses the direction.
				if (isVisible) {
					animate(explanation, 0, 500);
					isVisible = false;
				} else {
					animate(explanation, HEIGHTTOANIMATE, 500);
					isVisible = true;
				}
			}
		});

		loadData(mMatchWeek);

		return mRoot;
	}

	/**
	 * Tracks whether the explanation panel is expanded. It is separate from Fragment.isVisible(),
	 * the method called in onResponse.
	 */
	private boolean isVisible = false;

	/**
	 * ValueAnimator exists only from Honeycomb (API 11) on, so older devices use the view
	 * Animation path.
	 */
	private void animate(final View view, int height, int duration) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			oldAnimateIn(view, height, duration);
		} else {
			animateIn(view, height, duration);
		}
	}

	@SuppressLint("NewApi")
	private void animateIn(final View view, final int height, int duration) {
		// The view is made visible before growing so the expansion can be seen; collapsing leaves
		// visibility as it is here.
		if (height == HEIGHTTOANIMATE)
			view.setVisibility(View.VISIBLE);
		// The animation runs from the current measured height to the target, for example from 0 up
		// to 350 when expanding.
		ValueAnimator anim = ValueAnimator.ofInt(view.getMeasuredHeight(),
				height);

		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int val = (Integer) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = val;
				view.setLayoutParams(layoutParams);
			}
		});
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The final height picks the icon: at 350 the panel is open and shows the cancel
				// icon, and any other height restores the question mark.
				if (view.getLayoutParams().height == HEIGHTTOANIMATE) {
					ViewHelper.setImageSource(getActivity(), questionMark,
							R.drawable.cancel_green);
				} else {
					ViewHelper.setImageSource(getActivity(), questionMark,
							R.drawable.questionmark_green);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}
		});
		anim.setDuration(duration);
		anim.start();
	}

	private void oldAnimateIn(final View view, final int height, int duration) {
		Log.i(TAG.toString(), "height to animate to " + height);
		view.measure(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);

		final int targtetHeight = height;
		// The start height is set to the target, clamped at 0, before the animation overwrites it
		// frame by frame.
		view.getLayoutParams().height = height > 0 ? height : 0;
		if (height == HEIGHTTOANIMATE)
			view.setVisibility(View.VISIBLE);

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime,
					Transformation t) {
				// The height grows linearly with time. With a target of 350 at t = 0.5 it is 175;
				// at t = 1 it switches to WRAP_CONTENT so the content sets the final size. For a
				// target of 0 every frame gives 0.
				view.getLayoutParams().height = interpolatedTime == 1 ? android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
						: (int) (targtetHeight * interpolatedTime);
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};

		animation.setDuration(duration);
		animation.setFillEnabled(true);
		// Fill-after keeps the last frame's state applied once the animation has ended.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// On collapse this path also sets the panel to GONE, because the last frame leaves
				// its height at WRAP_CONTENT.
				if (HEIGHTTOANIMATE == height) {
					ViewHelper.setImageSource(getActivity(), questionMark,
							R.drawable.cancel_green);
				} else {
					ViewHelper.setImageSource(getActivity(), questionMark,
							R.drawable.questionmark_green);
					view.setVisibility(View.GONE);
				}
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * The response comes back to this fragment's onResponse, since the fragment is passed as the
	 * listener.
	 */
	private void loadData(int matchWeek) {
		GetScoreMatchweekRequest request;
		if (mUserID == -1) {
			request = new GetScoreMatchweekRequest(matchWeek, this);
		} else {
			request = new GetScoreMatchweekRequest(matchWeek, this, mUserID);
		}
		((MainActivity) getActivity()).doRequest(request);
	}

	@Override
	public String getSimpleTag() {
		return FragmentScoreWeek.class.getSimpleName();
	}

	@Override
	public void onResponse(GetScoreMatchWeekResponse responseObject) {
		// Calls Fragment.isVisible(), not the field of the same name, so a response arriving while
		// the fragment is hidden is dropped.
		if (!isVisible()) {
			Log.e(TAG.toString(), "Rsponse recieved but not visible");
			return;
		}
		listView.setLayoutAnimation(WMHelper
				.getListAnimController(getActivity()));

		tvHeaderTitle.setText(responseObject.getMatchWeek().getTitle());
		tvHeaderSubtitle.setText(responseObject.getMatchWeek().getSubtitle());
		Log.i(TAG.toString(), "Total "
				+ responseObject.getMatchWeek().getTitle());

		// Header and footer are added before setAdapter, because ListView before API 19 accepts
		// them only before an adapter is set.
		listView.addHeaderView(headerView, null, false);
		explanation.setVisibility(View.GONE);

		View footerView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.frag_myscore_footer, null, false);
		footerView.setClickable(false);
		TextView pointsTotal = (TextView) footerView
				.findViewById(R.id.myscore_footer_tv_total_points);
		// The footer shows the sum from getTotalPoints followed by the short "points" label.
		pointsTotal.setText(getTotalPoints(responseObject.getMatchWeek()
				.getMatches()) + " " + getActivity().getString(R.string.points_short));
		listView.addFooterView(footerView, null, false);

		// isMe is true only when no other user id was given.
		listView.setAdapter(new FragmentScoreWeekListAdapter(getActivity(),
				R.layout.frag_myscore_week_listitem, responseObject
						.getMatchWeek().getMatches(), mUserID == -1));
	}

	/**
	 * Adds up only non-negative points, because a negative value marks a match that has not been
	 * scored. For points 3, -1 and 0 the total is 3.
	 */
	private int getTotalPoints(ArrayList<Match> scores) {
		int i = 0;
		for (Match s : scores) {
			if (s.getPoints() >= 0) {
				i += s.getPoints();
			}
		}
		return i;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		Log.e(TAG.toString(), "implement onclick");
	}

	@Override
	public String getTitle() {
		// The user name is appended only for another user whose name is non-null and non-empty.
		if (mUserID != -1 && mUserName != null && !mUserName.equals("")) {
			return getActivity().getString(R.string.title_myscoreweek) + ": "
					+ mUserName;
		} else {
			return getActivity().getString(R.string.title_myscoreweek);
		}
	}

	@Override
	public void putParams(Bundle params) {
		// A null bundle resets to the current user but keeps the previous match week.
		if (params == null) {
			mUserID = -1;
			mUserName = "";
		} else {
			if (params.containsKey("userID")) {
				mUserID = params
						.getInt("userID");
			} else {
				mUserID = -1;
			}
			if (params.containsKey("userName")) {
				mUserName = params
						.getString("userName");
			} else {
				mUserName = "";
			}
			// Without the key, mMatchWeek keeps its previous value, which is 0 if it was never
			// set.
			if (params.containsKey(FragmentMyScoreWeekMatchWeek)) {
				mMatchWeek = params.getInt(FragmentMyScoreWeekMatchWeek);
			} else {
				Log.e(TAG.toString(), "No fucking matchweek given");
			}
		}
	}
}
