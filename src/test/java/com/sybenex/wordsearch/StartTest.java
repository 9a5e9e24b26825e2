/*
 * One test follows the first start in steps, and then a second start. The activity is only created
 * at first, so the logo can be checked before the rest of its lifecycle runs. After the logo, the
 * policies page shows, and accepting it leads to the main menu with its default choices. A second
 * activity, started in the same test, goes past the logo straight to the menu with no policies
 * page.
 */
package com.sybenex.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// L'arrencada: logo, politiques la primera vegada, i el menu principal
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartShowsLogoThenPoliciesAndAcceptShowsTheMainMenu() {
		Host.instalaSignatura();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity activity = controller.get();
		assertNotNull(activity.findViewById(R.id.imLogoSybenex));
		// These calls finish the lifecycle that Host.arrenca runs in one go with setup().
		controller.start().postCreate(null).resume().visible();

		Host.passaLogo(activity);
		assertNotNull("policies page", activity.findViewById(R.id.btnReadPolicies));

		Host.clica(activity, R.id.btnAccept);
		Host.espera(() -> activity.findViewById(R.id.btnPlay) != null
				&& activity.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE, 5000);
		// These are the menu's labels on a first start, before any choice is saved.
		assertEquals("ANIMALS", text(activity, R.id.eTema));
		assertEquals("AUTO", text(activity, R.id.eDificultat));
		assertEquals("HELP ON", text(activity, R.id.eAjuda));
		assertEquals("LIMITED", text(activity, R.id.eParaules));
		assertEquals(View.GONE, activity.findViewById(R.id.progressSurface).getVisibility());

		// Host.arrenca installs the signature again and replaces Host.controlador with this second
		// activity.
		MainActivity segona = Host.arrenca().get();
		Host.passaLogo(segona);
		assertNull(segona.findViewById(R.id.btnReadPolicies));
		assertNotNull(segona.findViewById(R.id.eTema));
	}
}
