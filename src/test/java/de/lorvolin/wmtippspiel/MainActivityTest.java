/*
 * Robolectric tests that drive MainActivity against the server held in the inherited server field.
 * A first start registers and then fills the drawer and the bets screen, and a second start reuses
 * the stored token. The network layer's headers and retry policy are also checked directly.
 * Helpers inherited from AppTest launch activities and idle the main looper until a condition
 * holds, and count reads the server's request log.
 */
package de.lorvolin.wmtippspiel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.lorvolin.wmtippspiel.fragment.mybets.FragmentMyBets;
import de.lorvolin.wmtippspiel.fragmentmanager.FragmentManagerModel.FragmentTag;
import de.lorvolin.wmtippspiel.network.Network;
import de.lorvolin.wmtippspiel.network.NetworkHeader;
import de.lorvolin.wmtippspiel.network.request.RegisterRequest;
import fr.castorflex.android.smoothprogressbar.SmoothProgressDrawable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {
	@Test
	public void firstStartRegistersAndShowsMyBets() throws Exception {
		final MainActivity activity = launch(new Intent());
		final TextView name = (TextView) activity.findViewById(R.id.drawer_name);
		// Registration is done once the drawer shows a name with the expected prefix; the next
		// lines check that this name is the server's record for the saved token.
		assertTrue(idleUntil(() -> name.getText().toString().startsWith("Tipper")));
		String token = activity.getNetwork().getAccesToken();
		assertEquals(name.getText().toString(), server.player(token).username);
		ListView drawerList = (ListView) activity.findViewById(R.id.drawer_listView);
		assertEquals(7, drawerList.getAdapter().getCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof FragmentMyBets);
		final ListView weeks = (ListView) activity.findViewById(R.id.mybeats_listview);
		// The bets screen loads its weeks asynchronously, so the test waits for the adapter to be
		// set and to hold all five weeks.
		assertTrue(idleUntil(() -> weeks.getAdapter() != null && weeks.getAdapter().getCount() == 5));

		// a screen that no fragment stands for leaves the shown one
		activity.showFragment(FragmentTag.CHANGENICK);
		idle();
		assertTrue(shown(activity) instanceof FragmentMyBets);
		// a register reply handled without a user listener still saves its token
		new RegisterRequest(activity.getNetwork(), activity.getNetwork(), null).processResponse("{\"username\": \"Tipper99\", \"accessToken\": \"neu-99\"}");
		assertEquals("neu-99", activity.getNetwork().getAccesToken());
	}

	@Test
	public void startWithStoredTokenDoesNotRegisterAgain() throws Exception {
		MainActivity first = launch(new Intent());
		final String token = first.getNetwork().getAccesToken();
		// Counted before the second launch, so an equal count afterwards proves that the stored
		// token was reused and no new registration was sent.
		int registrations = count("POST /api/v1/register");
		final MainActivity second = launch(new Intent());
		final TextView name = (TextView) second.findViewById(R.id.drawer_name);
		assertTrue(idleUntil(() -> name.getText().toString().equals(server.player(token).username)));
		assertEquals(registrations, count("POST /api/v1/register"));
		// the requests held until the network started stop the top progress bar too
		final SmoothProgressDrawable bar = (SmoothProgressDrawable) ((ProgressBar) second.findViewById(R.id.main_progress)).getIndeterminateDrawable();
		assertTrue(idleUntil(bar::isFinishing));
	}

	/** Volley's dispatcher threads and the main thread build a request's headers at the same time. */
	@Test
	public void headersAreBuiltOnSeveralThreadsAtOnce() throws Exception {
		final NetworkHeader header = new NetworkHeader(RuntimeEnvironment.getApplication());
		// Each worker sets the token and reads it back 200000 times; any read that does not return
		// the token fails the assertion on that thread.
		Callable<Void> send = () -> {
			for (int i = 0; i < 200000; i++) {
				header.setAccesToken("token");
				assertEquals("token", header.getParams().get("X-Access-Token"));
			}
			return null;
		};
		ExecutorService threads = Executors.newFixedThreadPool(2);
		try {
			// Future.get rethrows a worker's assertion error wrapped in ExecutionException, so a
			// failure on either thread fails the test.
			for (Future<Void> sent : threads.invokeAll(Arrays.asList(send, send))) {
				sent.get();
			}
		} finally {
			threads.shutdown();
		}
	}

	@Test
	public void requestsCarryTheLocaleAndRetryEveryTenSeconds() throws Exception {
		// The default locale is JVM-wide, so it is restored in finally to keep other tests from
		// running under de-AT; with a country the header is de-AT, with an empty country just de.
		Locale before = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("de", "AT"));
			assertEquals("de-AT", new NetworkHeader(RuntimeEnvironment.getApplication()).getParams().get("Accept-Language"));
			Locale.setDefault(new Locale("de"));
			assertEquals("de", new NetworkHeader(RuntimeEnvironment.getApplication()).getParams().get("Accept-Language"));
		} finally {
			Locale.setDefault(before);
		}

		MainActivity activity = launch(new Intent());
		// Read by reflection, so renaming the field breaks this test, not the app.
		Field field = Network.class.getDeclaredField("retryPolicy");
		field.setAccessible(true);
		RetryPolicy policy = (RetryPolicy) field.get(activity.getNetwork());
		// RetryPolicy.retry throws once no attempts remain, so three passing calls show at least
		// three retries are allowed; after them the timeout is 10000 ms.
		for (int i = 0; i < 3; i++) {
			policy.retry(new TimeoutError());
		}
		assertEquals(10000, policy.getCurrentTimeout());
	}

	/**
	 * Counts the exact "METHOD path" entries in the server's request log; returns 0 when there are
	 * none.
	 */
	private static int count(String request) {
		int n = 0;
		for (String r : server.requests) {
			n += r.equals(request) ? 1 : 0;
		}
		return n;
	}
}
