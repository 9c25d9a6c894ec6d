package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.lorvolin.wmtippspiel.fragment.mybets.FragmentMyBets;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithDrawerAndMyBets() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView drawerList = (ListView) activity.findViewById(R.id.drawer_listView);
		assertEquals(7, drawerList.getAdapter().getCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FragmentMyBets);
		assertNotNull(activity.getActionBar());
	}
}
