/*
 * Score screen shown when a game ends: it reads the TIME, CODI and NAME extras from its starting
 * intent, shows the time through the timeText template and lets the player edit the name.
 * Accepting sends the edited name back with the unchanged time and code. Cancelling or pressing
 * back returns without data, so the caller decides from the result code alone whether to store a
 * record.
 */
package com.sybenex.wordsearch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.utils.StringUtils;

import com.sybenex.wordsearch.utils.AppUtils;

public class GameScoreActivity extends Activity {

	private SharedPreferences settings = null;
	//
	private MainActivity mainActivity = null;
	private int time = 0;
	private String name = null;
	private String codi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_game_score);

		// Rebre el temps...
		time = getIntent().getIntExtra( "TIME", 0 );
		codi = getIntent().getStringExtra( "CODI" );
		name = getIntent().getStringExtra( "NAME" );

		// Pintar el temps...
		TextView tv = (TextView) findViewById( R.id.timeText );
		// Time 0, which is also the default when TIME is absent, leaves the view as laid out;
		// otherwise every #TIME# in the timeText string is replaced by the formatted time.
		if( (tv!=null) && (time!=0) ){
			tv.setVisibility( View.VISIBLE );
			String temps = AppUtils.tempsAsString( time, true );
			tv.setText( StringUtils.substString( this.getResources().getString( R.string.timeText ), "#TIME#", temps, StringUtils.SUBST_ALL, 0 ) );
		}

		// Pintar el nom del jugador
		EditText new_name = (EditText) findViewById( R.id.eNewName );
		if( new_name!=null ) {
			new_name.setText( StringUtils.notNull( name ) );
			new_name.requestFocus();
		}


		LinearLayout btnAccept = (LinearLayout) findViewById(R.id.btnAccept);
		if (btnAccept != null) {
			btnAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is read again at click time so that edits are returned; without
					// the view, the name from the intent goes back unchanged.
					EditText new_name = (EditText) findViewById( R.id.eNewName );
					if( new_name!=null ) {
						name = new_name.getText().toString();
					}
					//
					Intent i = new Intent();
					i.putExtra( "NAME", name );
					i.putExtra( "TIME", time );
					i.putExtra( "CODI", codi );
					// RECORD_SAVE returns the edited name with the original time and code; the caller
					// tells accept from cancel by this code.
					setResult( MainActivity.RECORD_SAVE, i );
					finish();
				}
			});
		}

		LinearLayout btnCancel = (LinearLayout) findViewById(R.id.btnCancel);
		if (btnCancel != null) {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RECORD_DONT_SAVE carries no data, the same as the back key below.
					setResult( MainActivity.RECORD_DONT_SAVE );
					finish();
				}
			});
		}

	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key is handled here; every other key goes to the default Activity
		// handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Cancelar el retorn amb missatge cancel·lat
			this.setResult( MainActivity.RECORD_DONT_SAVE );
			this.finish();

			// Consumir la tecla
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
