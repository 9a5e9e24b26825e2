/*
 * Callbacks an activity implements; AppHandler passes each message's Bundle to refresh.
 */
package com.sybenex.wordsearch;

import android.os.Bundle;

public interface AppActivity {

	public void refresh(Bundle bundle);
	
	public void onGameEnd();
	
}
