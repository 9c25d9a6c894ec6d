/*
 * Covers GoogleIAManager and AmazonPurchaseObserver with one Shop that supplies the product lists
 * and payload and records every listener callback as a string. StandInServer runs once for the
 * whole class and records in-app pings. IabHelper.setPurchase sets an owned purchase before the
 * manager is built, and idle() runs the work queued on the main looper before each check.
 */
package de.dalmelor.martin.inapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static de.lorvolin.wmtippspiel.AppTest.idle;

import android.app.Activity;
import android.content.Context;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.amazon.inapp.purchasing.SubscriptionPeriod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.dalmelor.martin.inapp.amazon.AmazonPurchaseObserver;
import de.dalmelor.martin.inapp.google.GoogleIAManager;
import de.dalmelor.martin.inapp.google.IabHelper;
import de.dalmelor.martin.inapp.google.Purchase;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InAppTest {
	private static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start();
	}

	/** The shop's items, and a listener that writes down what it is told. */
	private static class Shop implements IASource, IAListener {
		final List<String> calls = new ArrayList<String>();

		public String getBase64EncodedPublicKey() {
			return "key";
		}

		public String[] getSKUPremium() {
			return new String[] {"premium"};
		}

		public String[] getSKUSubscription() {
			return new String[] {"abo"};
		}

		public String[] getSKUConsumable() {
			return new String[] {"coins"};
		}

		public void onIsPremium(String sku) {
			calls.add("premium " + sku);
		}

		public void onHasSubscription(String sku) {
			calls.add("subscription " + sku);
		}

		public void onConsumed(String sku) {
			calls.add("consumed " + sku);
		}

		public boolean verifyDeveloperPayload(String payload) {
			return "payload".equals(payload);
		}

		public String getPayload() {
			return "payload";
		}

		public void onError(ErrorCode error, String description) {
			calls.add(error + " " + description);
		}

		public void onStartPurchase() {
			calls.add("start");
		}

		public void onFinishPurchase() {
			calls.add("finish");
		}

		public void onRevoked(String sku) {
			calls.add("revoked " + sku);
		}
	}

	@Test
	public void googleReportsOwnedConsumesAndEndsPurchasesUnpaid() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// An owned consumable whose payload passes the check is expected to be consumed while the
		// manager sets up, and a ping names it.
		IabHelper.setPurchase(new Purchase("coins", "payload"));
		Shop shop = new Shop();
		IAManager manager = new GoogleIAManager(activity, shop, shop);
		idle();
		assertEquals(Arrays.asList("consumed coins"), shop.calls);
		assertTrue(server.inAppPings.contains("os=android&app=" + activity.getPackageName() + "&product=coins"));

		shop.calls.clear();
		manager.buyPremium(activity, "premium");
		manager.buySubscription(activity, "abo");
		manager.buyConsumable(activity, "coins");
		idle();
		// Each buy reports start at once; the three ERROR_PURCHASE results only arrive after
		// idling, so all starts come first.
		String unpaid = ErrorCode.ERROR_PURCHASE + " User canceled.";
		assertEquals(Arrays.asList("start", "start", "start", unpaid, unpaid, unpaid), shop.calls);
		manager.close();
	}

	@Test
	public void amazonUpdatesFromTheStoredOffsetReachTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Shop shop = new Shop();
		AmazonPurchaseObserver observer = new AmazonPurchaseObserver(activity, shop, shop);
		// Registering is expected to run the whole startup chain; with no receipts only finish
		// reaches the listener.
		PurchasingManager.registerObserver(observer);
		idle();
		// SDK available, user id, then the updates from the beginning: nothing owned
		assertEquals(Arrays.asList("finish"), shop.calls);
		// The stored offset's key is "offset_" plus the user id.
		String offsetKey = "offset_local-user";
		// The first update request starts at BEGINNING, and that offset is written to the
		// preferences named after the package.
		assertEquals(Offset.BEGINNING.toString(), activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(offsetKey, null));

		// the store's answer when the user owns something and lost something
		shop.calls.clear();
		// An entitled item reaches onIsPremium, a subscription onHasSubscription, and each revoked
		// SKU onRevoked.
		HashSet<Receipt> receipts = new HashSet<Receipt>(Arrays.asList(new Receipt("premium", Item.ItemType.ENTITLED, null),
				new Receipt("abo", Item.ItemType.SUBSCRIPTION, new SubscriptionPeriod(new Date()))));
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("local-user", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				receipts, new HashSet<String>(Collections.singleton("old")), Offset.fromString("page-2"), false));
		idle();
		// Only membership is checked, since the order of the receipts in the HashSet is not fixed.
		assertTrue(shop.calls.containsAll(Arrays.asList("revoked old", "premium premium", "subscription abo", "finish")));
		// The response's offset replaces the stored one, so the next request continues from there.
		assertEquals("page-2", activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(offsetKey, null));

		// updates for another user are ignored
		shop.calls.clear();
		observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse("someone-else", PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL,
				receipts, new HashSet<String>(), Offset.fromString("page-9"), false));
		idle();
		// A response for another user id must not reach the listener at all.
		assertFalse(shop.calls.contains("finish"));
	}
}
