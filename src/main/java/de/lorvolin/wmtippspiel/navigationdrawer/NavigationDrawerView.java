/*
 * Custom drawer panel that inflates its layout into itself and then shows the user's name and
 * points, a brand image loaded over the network, and the list of navigation rows. The controller
 * calls setData with a model to build the list adapter and fill the header. It calls fillUserData
 * when only the user has changed. The Volley image loader is created on first use and kept for the
 * life of the view.
 */
package de.lorvolin.wmtippspiel.navigationdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import de.lorvolin.wmtippspiel.MainActivity;
import de.lorvolin.wmtippspiel.R;
import de.lorvolin.wmtippspiel.user.User;

public class NavigationDrawerView  extends FrameLayout{
    private View mRootView;
    private NetworkImageView mivBrand;
    private ImageView mivUserPic;
    private TextView mtvPoint, mtvName;
    private ListView mListView;

    private DrawerArrayAdapter mListAdapter;

    private com.android.volley.toolbox.ImageLoader mImageLoader;

    public NavigationDrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public NavigationDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NavigationDrawerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Called by every constructor, so the child views are always available once construction
     * finishes. The Context must be a MainActivity, because tapping the brand image casts it to
     * one.
     */
    private void init(final Context context) {
        mRootView = inflate(context, R.layout.drawer_layout, this);
        mtvPoint = (TextView)mRootView.findViewById(R.id.drawer_points);
        mtvName = (TextView) mRootView.findViewById(R.id.drawer_name);
        mivUserPic = (ImageView) mRootView.findViewById(R.id.drawer_userpic);
        // The user picture stays hidden here, so setting its image in fillData has no visible
        // effect until something makes it visible again.
        mivUserPic.setVisibility(View.GONE);
        mListView = (ListView) mRootView.findViewById(R.id.drawer_listView);
        mivBrand = (NetworkImageView) mRootView.findViewById(R.id.drawer_brand);
        // The host comes from a system property, with a default used when the property is not set.
        // The image path is appended to it, and the image is fetched through the view's shared
        // loader.
        mivBrand.setImageUrl(System.getProperty("app-host.example", "http://app-host.example") + "/img/tippspiel/tippspiel_icon.png", getImageLoader(context));
        mivBrand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).showBuLiResistration();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    public void setData(NavigationDrawerModel navigationdata) {
        fillData(navigationdata);

    }

    /**
     * Assumes a non-null user. Points are shown as the number, a space, and the short points
     * label, for example 12 pts.
     */
    public void fillUserData(User user) {
        Log.i("Navigation", "fillig userdata " + user.getName() + "   points " + user.getPoints());
        mtvName.setText(user.getName());
        mtvPoint.setText(user.getPoints() + " " + getContext().getString(R.string.points_short));
    }

    /**
     * Creates a new adapter on every call instead of updating the old one, so the list always
     * reflects the model's current item list. When the model has no user, the header text stays as
     * it was.
     */
    public void fillData(NavigationDrawerModel navData) {
        mListAdapter = new DrawerArrayAdapter(getContext(), R.layout.drawer_list_item, navData.getListItems());
        mListView.setAdapter(mListAdapter);
        if(navData.getUser() != null) {
            Log.i("Navigation", "fillig userdata from Navdata " + navData.getUser().getName() + "   points " + navData.getUser().getPoints());
            mtvPoint.setText(navData.getUser().getPoints() + " " + getContext().getString(R.string.points_short));
            // Prefixing an empty string turns a null name into the text null instead of passing
            // null to setText.
            mtvName.setText("" + navData.getUser().getName());
            mivUserPic.setImageResource(navData.getUser().getDrawableResource());
        }
    }

    public void setOnListViewItemClickListener(android.widget.AdapterView.OnItemClickListener itemClickListener) {
        mListView.setOnItemClickListener(itemClickListener);
    }
    /**
     * Creates the request queue and the loader once and returns the same instance after that, so
     * every image on this view shares one cache.
     */
    public ImageLoader getImageLoader(Context context){

        if(mImageLoader != null){
            return mImageLoader;
        }

        else{
            RequestQueue mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.start();
            com.android.volley.toolbox.ImageLoader.ImageCache cache = new com.android.volley.toolbox.ImageLoader.ImageCache() {
                // The support LruCache counts entries by default, so this cache keeps at most 10
                // bitmaps and evicts the one used least recently.
                private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(10);

                public void putBitmap(String url, Bitmap bitmap) {
                    mCache.put(url, bitmap);
                }

                public Bitmap getBitmap(String url) {
                    return mCache.get(url);
                }
            };
            this.mImageLoader = new com.android.volley.toolbox.ImageLoader(mRequestQueue, cache);
            return this.mImageLoader;
        }
    }



}
