/*
 * Builds the navigation drawer from a string-array resource and pairs each entry with an icon by
 * its position. It then wraps the entries and the current user in a NavigationDrawerModel and
 * hands that model to the view. As a user listener, it redraws the list and the user header when
 * the user changes. As the list's click listener, it maps each position to a screen on
 * MainActivity and then closes the drawer.
 */
package de.lorvolin.wmtippspiel.navigationdrawer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel;
import de.lorvolin.wmtippspiel.mvc.IChangeNotifier;
import de.lorvolin.wmtippspiel.user.User;

import java.util.ArrayList;

public class NavigationDrawerConrtoller implements IChangeNotifier<User>, AdapterView.OnItemClickListener {

    private static final String TAG = NavigationDrawerConrtoller.class.getSimpleName();

    private Context context;
    private NavigationDrawerView navView;
    private NavigationDrawerModel navModel;
    private DrawerLayout mDrawerLayout;

    /**
     * The Context must be a MainActivity, because click handling casts it to one.
     */
    public NavigationDrawerConrtoller(Context c, User u, NavigationDrawerView nav, DrawerLayout drawer){
        navView = nav;

        // Loading navigation data into list
        ArrayList<NavigationDrawerListItem> listItems = new ArrayList<NavigationDrawerListItem>();
        // Icons follow the order of the entries in R.array.navigationItems: index 0 gets the bets
        // icon and index 6 gets the arrow. An index of 7 or higher keeps drawID 0, so the adapter
        // shows that row without an icon.
        int drawID = 0;
        // The string array is read from resources again on every loop test and again for each
        // item.
        for (int i = 0; i < c.getResources().getStringArray(R.array.navigationItems).length; i++) {
            drawID = 0;
             switch (i){
                case 0:
                    drawID = R.drawable.icon_tab_bets;
                    break;
                case 1:
                    drawID = R.drawable.icon_tab_matches;
                    break;
                case 2:
                    drawID = R.drawable.icon_tab_score;
                    break;
                case 3:
                    drawID = R.drawable.icon_tab_ranks;
                    break;
                case 4:
                    drawID = R.drawable.icon_tab_friends;
                    break;
                case 5:
                    drawID = R.drawable.settings;
                    break;
                 case 6:
                    drawID = R.drawable.icon_arrow;
                    break;
            }
            NavigationDrawerListItem item = new NavigationDrawerListItem(c.getResources().getStringArray(R.array.navigationItems)[i], drawID);
            listItems.add(item);
        }
        // building model
        navModel = new NavigationDrawerModel(listItems, u);
        // The click listener is attached before setData builds the adapter, so the list responds
        // as soon as it has data. The context and drawer are stored afterwards, but both are set
        // before the constructor returns.
        navView.setOnListViewItemClickListener(this);
        navView.setData(navModel);
        this.context = c;
        mDrawerLayout = drawer;
    }

    /**
     * Rebuilds the list adapter from the unchanged model, then overwrites the name and points with
     * the user that was passed in.
     */
    @Override
    public void onChange(User object) {
        Log.i(TAG, "User Changed");
        navView.setData(navModel);
        navView.fillUserData(object);
    }

    public NavigationDrawerView getNavView() {
        return navView;
    }

    public NavigationDrawerModel getNavModel() {
        return navModel;
    }

    /**
     * Positions must match the entry order of the string array and of the icon switch in the
     * constructor. If an entry is reordered, all three places have to change together.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        switch (position){
            case 0:
                // Bets
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.MYBETS);
                break;
            case 1:
                // Matches
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.MATCHES);
                break;
            case 2:
                // My Score
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.MYSCORE, new Bundle());
                break;
            case 3:
                // Ranks
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.RANKINGS);
                break;
            case 4:
                // Friends
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.FRIENDS);
                break;
            case 5:
                // Settings
                ((MainActivity)context).showFragment(FragmentManagerModel.FragmentTag.SETTINGS);
                break;
            case 6:
                // BuLi Resistration
                ((MainActivity)context).showBuLiResistration();
                break;
            // Positions without a case are only logged, and the drawer is still closed below.
            default:
                Log.e(TAG, "Not implemented item  " + position);
        }
        mDrawerLayout.closeDrawers();
        }
}
