package com.sybenex.wordsearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches MainActivity as the host would, lets the logo run out and writes a
 * picture of the screen under target/. Not a test: the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * NATIVE graphics mode on the class makes bitmaps hold real pixels, without which the PNG
	 * would not show the screen.
	 */
	@Test
	public void start() throws Exception {
		MainActivity activity = Host.arrenca().get();
		Host.passaLogo(activity);
		System.out.println("Screen: " + Host.captura(activity, "start"));
	}
}
