/*
 * Forwards every received Message's data Bundle to the AppActivity given at construction by
 * calling its refresh method.
 */
package com.sybenex.wordsearch;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class AppHandler extends Handler {
	
	private AppActivity activity;
	
	public AppHandler(AppActivity actv) {
		this.activity = actv;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		//
		this.activity.refresh(bundle);
	}
	
}
