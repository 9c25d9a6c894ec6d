/*
 * Hosts the betting app's main screen. It builds the navigation drawer, fragment controller, user
 * manager and network client, then routes start and push intents to the fragment they name.
 * Requests pass through doRequest, which checks connectivity, starts the progress bar and hands
 * the request to Network with this activity as both done and error callback, so onRequestDone and
 * onNetworkResponseError stop the bar again. A first start shows the drawer briefly as a hint, and
 * a delayed runnable shows an interstitial. Network is started in onResume and paused in onPause.
 */
package de.lorvolin.wmtippspiel;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolin.lochmannactivity.ConnectionDetector;
import com.lorvolin.lochmannactivity.LochmannActivity;

import de.lorvolin.wmtippspiel.dialogs.DialogHelper;
import de.lorvolin.wmtippspiel.dialogs.DialogLogin;
import de.lorvolin.wmtippspiel.dialogs.DialogLoginError;
import de.lorvolin.wmtippspiel.dialogs.DialogNotificationChangePassword;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel.FragmentTag;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentMangerController;
import de.lorvolin.wmtippspiel.navigationdrawer.NavigationDrawerConrtoller;
import de.lorvolin.wmtippspiel.navigationdrawer.NavigationDrawerView;
import de.lorvolin.wmtippspiel.network.INetworkError;
import de.lorvolin.wmtippspiel.network.IRequestDone;
import de.lorvolin.wmtippspiel.network.JSONError;
import de.lorvolin.wmtippspiel.network.Network;
import de.lorvolin.wmtippspiel.network.request.IResponseListener;
import de.lorvolin.wmtippspiel.network.request.PutMeBetsRequest;
import de.lorvolin.wmtippspiel.network.request.PutMeRequest;
import de.lorvolin.wmtippspiel.network.request.Request;
import de.lorvolin.wmtippspiel.network.response.PutMeResponse;
import de.lorvolin.wmtippspiel.user.UserManager;
import de.lorvolin.wmtippspiel.viewhelper.WMHelper;
import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;
import de.lorvolin.wmtippspiel.views.smoothprogress.SmoothProgressBarUtils;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;
import de.dalmelor.martin.market.Market;
import de.dalmelor.martin.ratingbox.RatingBox;
import de.alrera.andihelperclasses.undeprecateds.ActionbarUndeprecateds;

/**
 * The NewApi lint check is suppressed for the class, and action-bar calls from API 16 onward are
 * instead guarded by SDK_INT checks where they are made.
 */
@SuppressLint("NewApi")
public class MainActivity extends LochmannActivity implements INetworkError, IRequestDone, LochmannActivity.IGCMSettings {

    private final static String TAG = MainActivity.class.getSimpleName();

    private Network mNetwork;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private FragmentMangerController mFragController;
    private NavigationDrawerConrtoller mDrawerController;
    private NavigationDrawerView mDrawerView;

    private UserManager mUserManager;
    /**
     * Guards init so the user manager, drawer controller, network and fragment controller are
     * built only once, even if init runs again.
     */
    private boolean initialised = false;
    /**
     * True while the interstitial scheduled in onCreateView is still pending; onNewIntent
     * schedules another one only while this is false.
     */
    private boolean onCreate = false;

    private ConnectionDetector mConnectionDetector;

    private Handler mHandler;
    private SmoothProgressBar mProgressBar;
    private RelativeLayout rlAd;
    private FragmentManager mSupportedFragmentManager;
    private RelativeLayout mrlContentLayout;

    @Override
    public void initBeforeView() {

    }

    @Override
    public void onCreateView(Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below, all of which read views
        // from it.
        setContentView(R.layout.activity_main);

        mConnectionDetector = new ConnectionDetector(this);

        mrlContentLayout = (RelativeLayout) findViewById(R.id.rl_main_content);
        mrlContentLayout.setLayoutAnimation(WMHelper.getListAnimController(this));

        ActionbarUndeprecateds.setBackgroundColor(this, getResources().getColor(R.color.white));
        ActionbarUndeprecateds.setTextColor(this, Color.BLACK);

        mSupportedFragmentManager = getSupportFragmentManager();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);

        mDrawerView = (NavigationDrawerView) findViewById(R.id.left_drawer);

        mProgressBar = (SmoothProgressBar) findViewById(R.id.main_progress);

        // The toggle ties the home icon to the drawer; onPostCreate syncs its indicator and
        // onOptionsItemSelected forwards taps to it.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.drawable.ic_drawer, R.string.drawer_open,
                R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // On API 16 and up the title is cleared, and invalidateOptionsMenu makes
                // onCreateOptionsMenu run again, which sets the title from the current fragment.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActionBar().setTitle("");
                    invalidateOptionsMenu();
                }
            }

            /**
             * Called when a drawer has settled in a completely open state.
             */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActionBar().setTitle("");
                    invalidateOptionsMenu();
                }
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Older versions go through the support action bar; any failure there is ignored, so
        // startup continues without the home button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        } else {
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
            } catch (Exception e) {
            }
        }

        rlAd = (RelativeLayout) findViewById(R.id.main_rl_adview);

        // The bar's background is built from the color array and the indeterminate drawable's
        // stroke width; progressiveStop leaves it idle until a request starts it.
        mProgressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils
                .generateDrawableWithColors(getResources().getIntArray(R.array.pocket_background_colors),
                        ((SmoothProgressDrawable) mProgressBar.getIndeterminateDrawable()).getStrokeWidth()));
        mProgressBar.progressiveStop();

        Bundle bundle = getIntent().getExtras();
        // init needs mDrawerView, mDrawerLayout and mSupportedFragmentManager, which are assigned
        // above, so this call must stay after the lookups.
        init(bundle);
        onlineInit();

        mHandler = new Handler();
        // Only on a first start (count 0 or 1) does the drawer open after 650 ms and close after
        // 1950 ms, so it stays visible for 1.3 seconds as a hint.
        if (getStartCount() <= 1) {
            Runnable oppenRunnable = new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            };
            Runnable closeRunnable = new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            };
            mHandler.postDelayed(oppenRunnable, 650);
            mHandler.postDelayed(closeRunnable, 1950);
        }
        // The runnable also clears onCreate, so later new intents may schedule an interstitial.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial();
                onCreate = false;
            }
        }, Settings.DELAY_INTERSTITIAL);
        // The flag is set right after posting, and the runnable clears it DELAY_INTERSTITIAL (6000
        // ms) later, so it stays true for that window.
        onCreate = true;
    }

    private void onlineInit() {
        // When offline this only logs; nothing is deferred or retried here.
        if (!mConnectionDetector.isConnectedToInternet()) {
            // tried to do online stuff without being connected to the internet
            // -> if developer did it well, no user action should be required
            String logMessage = "Unable to start online inits";
            Log.e(TAG, logMessage);

        }

    }

    private void init(Bundle startParams) {

        FragmentManagerModel.FragmentTag startTag = FragmentTag.MYBETS;

        if (!initialised) {
            // The user manager comes first because the drawer controller is built with its current
            // user, and the network below receives it too.
            mUserManager = new UserManager(this);
            mDrawerController = new NavigationDrawerConrtoller(this,
                    mUserManager.getCurrentUser(), mDrawerView, mDrawerLayout);

        }

        if (!initialised) {
            mNetwork = new Network(this, Settings.URL, mUserManager);
            // Registers the drawer controller with the user manager's notifiers.
            mUserManager.addNotifier(mDrawerController);

            mFragController = new FragmentMangerController(this,
                    mSupportedFragmentManager, R.id.main_frame, startTag, null);

            initialised = true;
        }

        // A start from a push message opens the screen it names.
        if (startParams != null) {
            handleIntent(startParams);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e(TAG, "On new intent");
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        // Schedules an interstitial DELAY_INTERSTITIAL ms later unless the one posted by
        // onCreateView is still pending.
        if (!onCreate) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInterstitial();
                    onCreate = true;
                }
            }, Settings.DELAY_INTERSTITIAL);
        }
        handleIntent(bundle);
        // Replaces the stored intent with an empty one, so getIntent no longer returns the push
        // extras just handled.
        setIntent(new Intent());

    }

    /**
     * Maps push extras to a fragment. When both "matchweekID" and "type" are present, type "bet"
     * opens MYBETSMATCHWEEK under key "matchWeekID" and "score" opens MYSCOREWEEK under key
     * "matchWeek". Anything else opens MYBETS. Example: matchweekID 3 with type "score" gives
     * MYSCOREWEEK with matchWeek=3.
     */
    private void handleIntent(Bundle startParams) {

        FragmentTag startTag = FragmentTag.MYBETS;
        Bundle startBundle = null;

        if (startParams != null) {

            if (startParams.containsKey("matchweekID")
                    && startParams.containsKey("type")) {

                // The value is read through toString, so the ID may arrive as a String or a
                // number; a non-numeric value throws NumberFormatException.
                int matchweekID = Integer.parseInt(startParams
                        .get("matchweekID").toString());

                String type = startParams.getString("type");

                // For an unknown type this bundle stays empty and the tag stays MYBETS.
                startBundle = new Bundle();

                if (type.equals("bet")) {

                    startTag = FragmentTag.MYBETSMATCHWEEK;
                    startBundle.putInt("matchWeekID", matchweekID);

                } else if (type.equals("score")) {
                    startTag = FragmentTag.MYSCOREWEEK;
                    startBundle.putInt("matchWeek", matchweekID);
                }

            }

        }

        // mFragController is null until init has built it, and in that case the intent is dropped.
        if (mFragController != null) {
            Log.e(TAG, "showing new fragment");
            mFragController.changeFragment(startTag, startBundle, true);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the drawer hint and interstitial runnables that have not run yet.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActionBar actionBar = getActionBar();

            // The title is set only while a fragment is shown. The title TextView is looked up by
            // the platform's internal action_bar_title id; if the id or view is missing, or
            // anything throws, the color is left unchanged.
            if (mFragController.getCurrentFragment() != null) {
                actionBar.setTitle(mFragController.getCurrentFragment()
                        .getTitle());


                try {
                    int actionBarTitleId = getResources().getSystem().getIdentifier("action_bar_title", "id", "android");
                    if (actionBarTitleId > 0) {
                        TextView title = (TextView) findViewById(actionBarTitleId);
                        if (title != null) {
                            title.setTextColor(Color.BLACK);
                        }
                    }
                } catch (Exception e) {
                }
            }

            actionBar.setDisplayShowTitleEnabled(true);
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean super_return = true;
        // The drawer toggle gets home-icon taps first. Those taps and the settings item return
        // true, while other items return the superclass result.
        if (mDrawerToggle.onOptionsItemSelected(item)) {

        } else if (item.getItemId() == R.id.action_settings) {

            showFragment(FragmentTag.SETTINGS);

        } else {
            super_return = super.onOptionsItemSelected(item);
        }

        return super_return;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The network runs only while the activity is in the foreground, because onPause pauses
        // it.
        mNetwork.start();
    }

    /**
     * Shows the fragment with the given tag.
     *
     * @param fargmentTag The tag of the target fragment
     */
    public void showFragment(FragmentTag fargmentTag) {
        mFragController.changeFragment(fargmentTag, null, true);
    }

    public void showFragment(FragmentTag fargmentTag, Bundle params) {
        mFragController.changeFragment(fargmentTag, params, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        mNetwork.pause();

    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public Network getNetwork() {
        return mNetwork;
    }


    /**
     * When offline, the request is not queued: the user sees a toast and the call ends. When
     * online, the progress bar starts and is stopped by onRequestDone or onNetworkResponseError,
     * and reactOnUser may show a prompt.
     */
    public void doRequest(Request request) {
        if (!mConnectionDetector.isConnectedToInternet()) {
            String intetnet_error = "No connection available";
            Log.e(TAG, intetnet_error);
            toast(getString(R.string.error_no_connection));
        } else {
            mProgressBar.progressiveStart();
            mNetwork.doRequest(request, this, this);

            reactOnUser(request);
        }
    }

    /**
     * Works like doRequest but without the progress bar, the offline toast or the prompts;
     * onPushTokenCreated uses it for background calls.
     */
    public void doRequestWithoutProgress(Request request) {
        if (!mConnectionDetector.isConnectedToInternet()) {
            String intetnet_error = "No connection available";
            Log.e(TAG, intetnet_error);
        } else {
            mNetwork.doRequest(request, this, this);
        }
    }

    /**
     * Counts bet submissions in private prefs. With TIMES_TO_NOTIFY_PASSWORD_CHANGE at 3 and the
     * password unchanged, counts 3, 6, 9 and so on show the change-password dialog; otherwise
     * counts 7 to 10 show the rating box. For example, count 9 with an unchanged password shows
     * the password dialog, and count 8 shows the rating box.
     */
    private void reactOnUser(Request request) {
        SharedPreferences prefs = getSharedPreferences(Settings.PREFS, Context.MODE_PRIVATE);
        if (request instanceof PutMeBetsRequest) {
            // The incremented count is read back on the next lines, so those checks already
            // include this bet.
            prefs.edit().putInt(Settings.PREF_BETS_COUNT, prefs.getInt(Settings.PREF_BETS_COUNT, 0) + 1).commit();
            if (!prefs.getBoolean(Settings.PREF_HAS_CHANGED_PW, false) &&
                    prefs.getInt(Settings.PREF_BETS_COUNT, 0) % Settings.TIMES_TO_NOTIFY_PASSWORD_CHANGE == 0)
                DialogHelper.showDialog(new DialogNotificationChangePassword(), this, "NotificationChangePW");
            else if (prefs.getInt(Settings.PREF_BETS_COUNT, 0) >= 7 &&
                    prefs.getInt(Settings.PREF_BETS_COUNT, 0) <= 10)
                RatingBox.getInstance().showRatingBox(this, Settings.MARKET);
        }
    }

    @Override
    public void onRequestDone(Request request) {

        mProgressBar.progressiveStop();

    }

    @Override
    public void onNetworkResponseError(Request request, int statuscode,
                                       String body) {

        mProgressBar.progressiveStop();

        // Codes listed in RESPONSE_CODES_WITH_LOC_MESSAGE carry a JSON body whose message is
        // toasted; parse failures are ignored.
        if (Network.RESPONSE_CODES_WITH_LOC_MESSAGE.contains(statuscode)) {

            try {
                JSONError errorObject = JSONError.fromJson(body);

                String message = errorObject.getMessage();

                if (message != null) {
                    toast(message);
                }
            } catch (Exception e) {
            }


        } else if (statuscode == 505) {
            // Status 505 shows the login-error dialog, and a failure to show it is only logged.
            try {
                DialogHelper.showDialog(new DialogLoginError(), this, "Login");
            } catch (Exception e) {
                String logMessage = "Something strange happened in onNetworkResponse statuscode"
                        + " " + statuscode;
                Log.e(TAG, logMessage);
            }
        }
        // This check runs apart from the branches above. Status 403 opens the login dialog unless
        // one tagged "Login" is already visible; in that case the early return also skips the log
        // line below.
        if (statuscode == 403) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag("Login");
            if (prev != null && prev.isVisible())
                return;
            DialogHelper.showDialog(new DialogLogin(), this, "Login");
        }

        Log.e(TAG + " NetworkResponseError", "Stauscode " + statuscode
                + "   Body " + body);
    }


    @Override
    public ILochmannActivity getLochmannActivityInterface() {
        // A new interface object is returned on each call. Interstitials are at least 2*60*1000 =
        // 120000 ms apart and are enabled only after the first start, the same start on which the
        // drawer hint shows.
        return new ILochmannActivity() {

            @Override
            public boolean isGcmEnabled() {
                return true;
            }

            @Override
            public Market.MarketNames getMarketName() {
                return Settings.MARKET;
            }

            @Override
            public long timeInMillisBetweenInterstitials() {
                return 2 * 60 * 1000;
            }

            @Override
            public boolean isInterstitialEnebaled() {
                return getStartCount() > 1;
            }

            @Override
            public String getFacebookID() {
                return Settings.FB_TRACKING;
            }
        };
    }

    @Override
    public IAdView getIAdView() {
        return new IAdView() {
            @Override
            public View getRootView() {
                // Ads are placed into rlAd, centered both horizontally and vertically.
                return rlAd;
            }

            @Override
            public int[] getGravity() {
                int[] gravity = {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL};
                return gravity;
            }
        };
    }

    @Override
    public IGCMSettings getIGCM() {
        // The activity itself supplies the GCM sender key and receives the push token.
        return this;
    }

    @Override
    public INewsBox getINewsBox() {
        return new INewsBox() {
            @Override
            public int getStartsBeforeShow() {
                return 0;
            }
        };
    }

    /**
     * Centers the toast and its text. Because show is inside the try, nothing appears if the toast
     * view is not a LinearLayout with a TextView as its first child.
     */
    public void toast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        try {
            LinearLayout toastLayout = (LinearLayout) toast.getView();
            TextView toastTV = (TextView) toastLayout.getChildAt(0);
            toastTV.setGravity(Gravity.CENTER_HORIZONTAL);
            toast.show();
        } catch (Exception e) {
        }
    }

    @Override
    public String getGcmKey() {
        return Settings.GCM_KEY;
    }

    @Override
    public void onPushTokenCreated(String registrationId) {
        // A null registration ID sends nothing. Otherwise the token goes to the server in a
        // PutMeRequest, with no progress bar and no toast when offline.
        if (registrationId != null) {
            Request request = new PutMeRequest(new IResponseListener<PutMeResponse>() {

                @Override
                public void onResponse(PutMeResponse responseObject) {
                    Log.i(TAG, "Pushtoken succesfully registered ");
                }
            }).setPushToken(registrationId);

            this.doRequestWithoutProgress(request);
        }

    }

    public void showBuLiResistration() {
        // Opens the browser at the campaign address with the network's access token appended as
        // the last path segment.
        String url = "https://wc2014.betting-app.example/api/reservecampaign/" + mNetwork.getAccesToken();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

}
