package com.sybenex.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.URI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.PubliServer;

// Les pagines que mana el servidor de publicitat i configuracio, amb el seu substitut
@RunWith(RobolectricTestRunner.class)
public class PubliTest {

	private PubliServer server;

	/**
	 * The server has to be listening before Host.arrenca creates the activity, since AppParams
	 * asks it during start-up. Host.passaLogo then waits until AppParams holds a status.
	 */
	private MainActivity arrenca(String... variables) throws Exception {
		server = new PubliServer(URI.create(Host.SERVER).getPort(), variables);
		MainActivity activity = Host.arrenca().get();
		Host.passaLogo(activity);
		return activity;
	}

	@After
	public void atura() {
		// The field stays null when the PubliServer constructor threw, since JUnit makes a new
		// instance for each test.
		if (server != null) server.stop();
	}

	private static void assertBotiga(MainActivity activity, String paquet) {
		Intent intent = Host.seguent(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + paquet, intent.getDataString());
	}

	@Test
	public void aMinVersionAboveTheAppsShowsTheUpgradePageWhoseAcceptOpensTheStore() throws Exception {
		MainActivity activity = arrenca("minVersion=99");
		assertEquals(activity.getString(R.string.need_upgrade_title1),
				((TextView) ((LinearLayout) ((LinearLayout) activity.findViewById(R.id.surface)).getChildAt(0)).getChildAt(0)).getText());
		Host.clica(activity, R.id.btnAccept);
		assertBotiga(activity, MainActivity.APP_PACKAGE);
		// After the store is opened, the field R.id.eTema is still found, so the app goes on to
		// the main menu instead of ending.
		assertNotNull(activity.findViewById(R.id.eTema));
	}

	@Test
	public void aNewPackageShowsItsPageWhoseAcceptOpensItAndEndsTheApp() throws Exception {
		MainActivity activity = arrenca("newPackage=com.example.nova");
		assertNotNull(activity.findViewById(R.id.btnAccept));
		// No policies button means the new-package page shows in place of the policies page.
		assertNull(activity.findViewById(R.id.btnReadPolicies));
		Host.clica(activity, R.id.btnAccept);
		assertBotiga(activity, "com.example.nova");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showPoliciesNoneGoesToTheMainMenuOnTheFirstStart() throws Exception {
		MainActivity activity = arrenca("showPolicies=none");
		assertNull(activity.findViewById(R.id.btnReadPolicies));
		assertNotNull(activity.findViewById(R.id.eTema));
	}

	@Test
	public void theMypubliBannerShowsTheServedImageAndATapOpensItsLink() throws Exception {
		MainActivity activity = arrenca("banner=mypubli", "showPolicies=none", "--banner=banner1.png|pkg:com.example.anunci|7");
		LinearLayout strip = activity.findViewById(R.id.publiSurface);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// The banner image arrives after the page shows, so the main looper runs for up to 10
		// seconds until the strip's background becomes a bitmap.
		Host.espera(() -> strip.getBackground() instanceof BitmapDrawable, 10000);
		assertEquals(PubliServer.AMPLE, ((BitmapDrawable) strip.getBackground()).getBitmap().getWidth());
		assertEquals(PubliServer.ALT, ((BitmapDrawable) strip.getBackground()).getBitmap().getHeight());
		strip.performClick();
		assertBotiga(activity, "com.example.anunci");
	}

	@Test
	public void theSymbolPackageIsOfferedLastInTheLanguageComboAndPickingItOpensIt() throws Exception {
		MainActivity activity = arrenca("showPolicies=none", "sopaSymbolPackage=com.example.simbols", "sopaSymbolName=Symbols+");
		Host.clica(activity, R.id.btnLanguage);
		// Nine options are expected; the symbol package's option is at index 8, the last one.
		assertEquals(9, Host.opcions(activity).size());
		assertEquals("Symbols+", Host.text(Host.opcions(activity).get(8)));
		Host.tria(activity, "Symbols+");
		assertBotiga(activity, "com.example.simbols");
	}
}
