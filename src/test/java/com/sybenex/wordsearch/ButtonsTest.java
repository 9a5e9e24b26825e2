/*
 * Drives MainActivity and GooglePlayVoteActivity under Robolectric through the Host helpers. It
 * checks the intents started by the bottom-panel buttons, the hidden info button, the back key on
 * each page, and the vote page with its result codes. Started activities are not run; the tests
 * only inspect the next intent that was started.
 */
package com.sybenex.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// Els botons del panell inferior, la informacio de depuracio, la tecla enrere i les valoracions
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {

	/**
	 * Fails unless the next intent the activity started is ACTION_VIEW on the given address.
	 */
	private static void assertObre(Activity activity, String adreca) {
		Intent intent = Host.seguent(activity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(adreca, intent.getDataString());
	}

	@Test
	public void shareSendsTheStoreLinkAndTheAppsNameThroughAChooser() {
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.btnShare);
		Intent chooser = Host.seguent(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared text is the app's name followed by the store link.
		assertEquals("Play Word Search: " + MainActivity.GOOGLE_PLAY, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void facebookAppsAndThePoliciesLinkOpenTheirAddresses() {
		MainActivity activity = Host.arrenca().get();
		// After the logo, the policies page offers its link, and Accept leads on to the buttons
		// clicked below.
		Host.passaLogo(activity);
		Host.clica(activity, R.id.btnReadPolicies);
		assertObre(activity, MainActivity.POLICIES_URL);
		Host.clica(activity, R.id.btnAccept);
		Host.clica(activity, R.id.btnFacebook);
		assertObre(activity, MainActivity.SYBENEX_FACEBOOK);
		Host.clica(activity, R.id.btnSybenex);
		assertObre(activity, Host.SERVER + "/apps/appsList.xml");
	}

	@Test
	public void tenTapsOnTheVersionShowTheInfoButtonWhichShowsTheVariables() {
		MainActivity activity = Host.menu();
		TextView version = activity.findViewById(R.id.tvVersion);
		assertEquals("Word Search 1.0 v2.7", version.getText().toString());
		// Nine taps leave the info button hidden, and the tenth shows it.
		for (int i = 0; i < 9; i++) version.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.btnInfo).getVisibility());
		version.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnInfo).getVisibility());
		Host.clica(activity, R.id.btnInfo);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String variables = shadowOf(dialog).getMessage().toString();
		assertTrue(variables, variables.contains("appVersion = 1"));
		// The variables dialog lists the app version and the server state.
		assertTrue(variables, variables.contains("server 1 = offline"));
	}

	@Test
	public void backGoesToTheMainMenuFromEachPageAndOnTheMainMenuEndsTheAppKeepingTheSettings() {
		MainActivity activity = Host.arrenca().get();
		Host.passaLogo(activity);
		// Back from the policies page lands on the main menu, which is recognised by its theme
		// field.
		Host.enrere(activity);
		assertNotNull("main menu from policies", activity.findViewById(R.id.eTema));
		for (int pagina : new int[] { R.id.temaSurface, R.id.btnRecords, R.id.btnPlay }) {
			Host.clica(activity, pagina);
			Host.enrere(activity);
			assertNotNull(activity.findViewById(R.id.eTema));
		}
		Host.clica(activity, R.id.dificultatSurface);
		Host.tria(activity, "Hard");
		Host.enrere(activity);
		// Back on the main menu finishes the activity, and the chosen difficulty and the policies
		// flag stay in the preferences.
		Host.espera(activity::isFinishing, 5000);
		assertEquals(MainActivity.DIFICULTAT_ALTA, Host.preferencies().getInt(MainActivity.SETTING_DIFICULTAT, -1));
		assertFalse(Host.preferencies().getBoolean(MainActivity.SETTING_SHOW_POLICIES, true));
	}

	@Test
	public void theVotePageShowsOnTheFourthStartAndItsButtonOpensTheStoreAndTheMainMenu() {
		MainActivity activity = Host.menu();
		// The first start and two restarts make three, so the next arrenca is the fourth start,
		// the one that shows the vote page.
		for (int i = 0; i < 2; i++) activity = Host.reinicia(activity);
		Host.enrere(activity);
		MainActivity quarta = Host.arrenca().get();
		Host.passaLogo(quarta);
		Host.clica(quarta, R.id.btnGotoGoogle);
		assertObre(quarta, "market://details?id=" + MainActivity.APP_PACKAGE);
		assertNotNull(quarta.findViewById(R.id.eTema));
	}

	@Test
	public void theVoteActivitysButtonOpensTheStoreWithResultOneAndBackGivesTwo() {
		ActivityController<GooglePlayVoteActivity> controller = Robolectric.buildActivity(GooglePlayVoteActivity.class).setup();
		GooglePlayVoteActivity vote = controller.get();
		vote.findViewById(R.id.btnGotoGoogle).performClick();
		assertObre(vote, MainActivity.GOOGLE_PLAY);
		// The button finishes the activity with result 1, and back finishes it with result 2.
		assertEquals(1, shadowOf(vote).getResultCode());
		assertTrue(vote.isFinishing());

		GooglePlayVoteActivity back = Robolectric.buildActivity(GooglePlayVoteActivity.class).setup().get();
		back.onBackPressed();
		assertEquals(2, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
		// Back starts no other activity.
		assertNull(Host.seguent(back));
	}
}
