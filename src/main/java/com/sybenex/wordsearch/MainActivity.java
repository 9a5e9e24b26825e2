/*
 * Runs the word-search game's single activity. It loads saved settings, score records and an
 * unfinished game from shared preferences, puts each page's layout into one surface view, and
 * hosts the game view there. Every screen change goes through refresh(int), which inflates the
 * page's layout through changePage only when the page differs, then calls the matching binder
 * method to wire that page's widgets. The language, difficulty, theme, help and word-mode settings
 * are held as integer extras on appParams and written back to preferences by saveConfig. A
 * background thread loads the word dictionary from assets and posts a REFRESH message through the
 * handler, and finished games pass through a score activity whose result is merged into per-mode
 * record lists stored as JSON.
 */
package com.sybenex.wordsearch;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.errors.ErrorEx;
import cat.lib.math.Roman;
import cat.lib.properties.PropertiesEx;
import cat.lib.utils.NumberToString;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.sybenex.wordsearch.classes.Mapa;
import com.sybenex.wordsearch.classes.Record;
import com.sybenex.wordsearch.classes.Records;
import com.sybenex.wordsearch.utils.AppUtils;
import com.jalvotra.mypubli.jdk.AppParams;
import com.jalvotra.mypubli.jdk.PubliInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

/**
 * Also receives callbacks from the params library through onHandle, which turns each callback into
 * a handler message so that refresh(Bundle) handles it.
 */
public class MainActivity extends Activity implements AppActivity, PubliInterface {
	
	/**
	 * Turned on at run time by tapping the version label on the main menu ten times; while true,
	 * the bottom panel shows the info button.
	 */
	public boolean DEVELOP_MODE = false;
	public static final int MAX_SCORES = 5;
	/**
	 * Request code for the score activity; RETURN_NONE is a result code that onActivityResult
	 * ignores entirely.
	 */
	public static final int REQUEST_GAME_SCORE = 0;
	public static final int RETURN_NONE = -1;
	/**
	 * Page ids passed to refresh; changePage maps each one to a layout, and the upgrade and
	 * new-package pages share page_new_version.
	 */
	public static final int PAGE_MAIN_MENU = 0;
	public static final int PAGE_GAME = 1;
	public static final int PAGE_COMBOBOX = 2;
	public static final int PAGE_RECORDS = 4;
	public static final int PAGE_LOGO = 5;
	public static final int PAGE_NEED_UPGRADE = 6;
	public static final int PAGE_NEW_PACKAGE = 7;
	public static final int PAGE_VOTE = 8;
	public static final int PAGE_POLICIES = 9;
	/**
	 * Result codes from the score activity; only RECORD_SAVE leads to a record being stored.
	 */
	public static final int RECORD_DONT_SAVE = 0;
	public static final int RECORD_SAVE = 1;
	/**
	 * Language ids are also indexes into CODI_IDIOMES and into the language combo options;
	 * IDIOMA_SYMBOL has no code and is only used as the slot of an extra combo entry that opens
	 * another package.
	 */
	public static final int IDIOMA_CATALA = 0;
	public static final int IDIOMA_ESPANYOL = 1;
	public static final int IDIOMA_ANGLES = 2;
	public static final int IDIOMA_ITALIA = 3;
	public static final int IDIOMA_FRANCES = 4;
	public static final int IDIOMA_ALEMANY = 5;
	public static final int IDIOMA_PORTUGUES = 6;
	public static final int IDIOMA_RUS = 7;
	public static final int IDIOMA_SYMBOL = 8;
	/**
	 * Difficulty ids index CODI_DIFICULTAT and the difficulty combo options built in
	 * refreshMainMenu, so their order must match both arrays.
	 */
	public static final int DIFICULTAT_MOLT_BAIXA = 0;
	public static final int DIFICULTAT_BAIXA = 1;
	public static final int DIFICULTAT_MITJANA = 2;
	public static final int DIFICULTAT_ALTA = 3;
	public static final int DIFICULTAT_MOLT_ALTA = 4;
	public static final int DIFICULTAT_AUTO = 5;
	/**
	 * Word-mode ids index CODI_PARAULES and the word-mode combo options.
	 */
	public static final int PARAULES_LIMITAT = 0;
	public static final int PARAULES_MAXIM = 1;
	/**
	 * Help ids index CODI_AJUDA and the help combo options.
	 */
	public static final int AJUDA_ACTIVADA = 0;
	public static final int AJUDA_DESACTIVADA = 1;
	public static final String APP_PACKAGE = "com.sybenex.wordsearch";
	public static final String RECORDS_URL = "http://www.games.example/recordsweb2";
	public static final String SYBENEX_FACEBOOK = "http://www.facebook.com/examplegames";
	public static final String GOOGLE_PLAY = "https://play.google.com/store/apps/details?id="+APP_PACKAGE;
	public static final String POLICIES_URL = "https://games.example/apps/privatePolicyNoAds.xml";
	
	/** SETTINGS **/
	public static final String SETTING_TEMA = "com.sybenex.wordsearch.tema_v10";
	/**
	 * Preference keys, together with SETTING_TEMA above; each read falls back to a default, so a
	 * key that changes leaves the value stored under the old key unread.
	 */
	public static final String SETTING_IDIOMA = "com.sybenex.wordsearch.idioma_v10";
	public static final String SETTING_DIFICULTAT = "com.sybenex.wordsearch.dificultat_v10";
	public static final String SETTING_AJUDA = "com.sybenex.wordsearch.ajuda_v10";
	public static final String SETTING_PARAULES = "com.sybenex.wordsearch.paraules_v10";
	public static final String SETTING_PARTIDA = "com.sybenex.wordsearch.partida_v40";
	public static final String SETTING_PLAYER_NAME = "com.sybenex.wordsearch.player_v40";
	/**
	 * Records are stored under this key plus "_" plus the mode code from getCodiRecord, giving one
	 * JSON list for each difficulty, help and word-mode combination.
	 */
	public static final String SETTING_RECORDS = "com.sybenex.wordsearch.records_v30";
	public static final String SETTING_CONTADOR_PARTIDES = "com.sybenex.wordsearch.partides_v10";
	public static final String SETTING_GOOGLE_PLAY_VOTED = "com.sybenex.wordsearch.votat_v10";
	public static final String SETTING_SHOW_POLICIES = "com.sybenex.wordsearch.showPolicies";
	
	/**
	 * Theme keys in the same order as TEMES_RESOURCE_ID and the theme combo options; a theme's
	 * word list is found in the dictionary under key + "_" + lowercase language code, for example
	 * tema_animals_en.
	 */
	public static final String NOM_TEMES[] = {
		"tema_animals",
		"tema_paisos",
		"tema_personatges",
		"tema_ciutats",
		"tema_ciutats_espanyoles",
		"tema_kids",
		"tema_marques",
		"tema_noms",
		"tema_geografia",
		"tema_astronomia",
		"tema_comic",
		"tema_quimica",
		"tema_deportes",
		"tema_profesiones",
		"tema_frutas",
		"tema_emperadores",
		"tema_simbols",
		"tema_numeros",
		"tema_roman"
	};
	
	/**
	 * Display-name resources parallel to NOM_TEMES; index i of both arrays must describe the same
	 * theme.
	 */
	public static final int TEMES_RESOURCE_ID[] = {
		R.string.tema_animals,
		R.string.tema_paisos,
		R.string.tema_personatges,
		R.string.tema_ciutats,
		R.string.tema_ciutats_espanyoles,
		R.string.tema_kids,
		R.string.tema_marques,
		R.string.tema_noms,
		R.string.tema_geografia,
		R.string.tema_astronomia,
		R.string.tema_comic,
		R.string.tema_quimica,
		R.string.tema_deportes,
		R.string.tema_profesiones,
		R.string.tema_frutas,
		R.string.tema_emperadores,
		R.string.tema_simbols,
		R.string.tema_numeros,
		R.string.tema_roman
	};
	
	/**
	 * Codes indexed by language id; lowercased, they form the dictionary key suffix and the Locale
	 * set in changeIdioma. There are eight entries, so onCreate clamps stored ids to IDIOMA_RUS
	 * and the combo never stores IDIOMA_SYMBOL.
	 */
	public static final String CODI_IDIOMES[] = {
		"CA",
		"ES",
		"EN",
		"IT",
		"FR",
		"DE",
		"PT",
		"RU"
	};

	/**
	 * Codes indexed by difficulty id and used in the record key; for example DIFICULTAT_AUTO gives
	 * AU.
	 */
	public static final String CODI_DIFICULTAT[] = {
		"MF",
		"FA",
		"MI",
		"DI",
		"MD",
		"AU"
	};
	
	/**
	 * Help and word-mode codes for the record key; with help on and limited words the key ends in
	 * _A_L.
	 */
	public static final String CODI_AJUDA[] = {
		"A",
		"D"
	};
	
	public static final String CODI_PARAULES[] = {
		"L",
		"A"
	};
	
	/**
	 * Container that receives each page's inflated layout, or the game view on the game page.
	 */
	private LinearLayout surface = null;
	/**
	 * Handed to appParams as its surface in onCreate.
	 */
	private LinearLayout publiSurface = null;
	/**
	 * Reference to this activity used inside anonymous listeners and the loader thread.
	 */
	private MainActivity activity = null;
	private GameView gameView = null;
	private AppHandler handler = null;
	private SharedPreferences settings = null;
	private Gson json = null;
	/**
	 * Word lists keyed by theme and language; null until the loader thread assigns it, so readers
	 * check for null or rely on diccionariLoaded.
	 */
	private PropertiesEx diccionaris = null;
	private AppParams appParams = null;
	/**
	 * Package and label read from appParams params each time the language button is tapped; a
	 * non-null package adds an extra combo entry that opens that package.
	 */
	private String sopaSymbolPackage = null;
	private String sopaSymbolName = null;
	/**
	 * Set in onResume and cleared in onPause; isInFront reports it.
	 */
	private boolean appFocused = false;
	
	/**
	 * Current page id; -1 before the first refresh, so the first changePage always inflates.
	 */
	private int page = -1;
	/**
	 * JSON of an unfinished game taken from the game view, or null when there is none or a new
	 * game was chosen; GameView receives it when created.
	 */
	private String partida = null;
	private String name = null;
	private boolean googlePlayVoted = false;
	/**
	 * Cached record list for one mode code; loadRecords rereads preferences only when the
	 * requested code differs.
	 */
	private Records records = null;
	/**
	 * Record most recently entered through the score activity; refreshRecords adds an extra row
	 * for it when it is not published.
	 */
	private Record currentRecord = null;	
	/**
	 * Set by the loader thread once the dictionary is assigned; until then the main menu shows a
	 * progress view instead of the play buttons.
	 */
	private boolean diccionariLoaded = false;
	
	/**
	 * Table of density-scaled pixel sizes for 0 to MAX_SIZES-1, filled once by initSizes.
	 */
	public int sizeInPx[] = null;
	/**
	 * Screen density, used by getPixels for values outside the table.
	 */
	private float SCALE = 0;
	private final int MAX_SIZES = 200;
	
	/**
	 * Sets up a full-screen window, restores settings into appParams, applies the language, shows
	 * the logo page and starts the dictionary load.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		
		activity = this;
		float density = getResources().getDisplayMetrics().density;
		initSizes(density);
		
		json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		
		// English is used when the device language matches none of the supported codes.
		int idiomaInicial = MainActivity.IDIOMA_ANGLES;

        // Maps the device locale's language code to a language id; a language already saved in
        // preferences overrides this choice.
        String idioma = StringUtils.toLowerCase(getResources().getConfiguration().locale.getLanguage());
        if (idioma.equals("es")) idiomaInicial = MainActivity.IDIOMA_ESPANYOL;
        else if (idioma.equals("ca")) idiomaInicial = MainActivity.IDIOMA_CATALA;
        else if (idioma.equals("it")) idiomaInicial = MainActivity.IDIOMA_ITALIA;
        else if (idioma.equals("pt")) idiomaInicial = MainActivity.IDIOMA_PORTUGUES;
        else if (idioma.equals("fr")) idiomaInicial = MainActivity.IDIOMA_FRANCES;
        else if (idioma.equals("de")) idiomaInicial = MainActivity.IDIOMA_ALEMANY;
        else if (idioma.equals("en")) idiomaInicial = MainActivity.IDIOMA_ANGLES;
        else if (idioma.equals("ru")) idiomaInicial = MainActivity.IDIOMA_RUS;
		
		settings = getPreferences(MODE_PRIVATE);
		int ajuda = settings.getInt(MainActivity.SETTING_AJUDA, MainActivity.AJUDA_ACTIVADA);
		int tema = settings.getInt(MainActivity.SETTING_TEMA, 0);
		int dificultat = settings.getInt(MainActivity.SETTING_DIFICULTAT, MainActivity.DIFICULTAT_AUTO);
		int paraules = settings.getInt(MainActivity.SETTING_PARAULES, MainActivity.PARAULES_LIMITAT);
		// showPolicies and partides are declared further down in the class; their saved values are
		// restored here.
		showPolicies = settings.getBoolean(MainActivity.SETTING_SHOW_POLICIES, true);
		int idiomaGuardat = settings.getInt(MainActivity.SETTING_IDIOMA, idiomaInicial);
		
		// A saved id outside the eight real languages, which includes IDIOMA_SYMBOL, falls back to
		// the device language.
		if (idiomaGuardat < 0 || idiomaGuardat > IDIOMA_RUS) {
			idiomaGuardat = idiomaInicial;
		}
		partides = settings.getInt(MainActivity.SETTING_CONTADOR_PARTIDES, 0);
		googlePlayVoted = settings.getBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, false);
		
		// A saved unfinished game, if present, makes the main menu offer both resume and new game.
		partida = settings.getString(MainActivity.SETTING_PARTIDA, null);
		name = settings.getString(MainActivity.SETTING_PLAYER_NAME, null);
		currentRecord = null;
		
		surface = (LinearLayout)findViewById(R.id.surface);
		publiSurface = (LinearLayout)findViewById(R.id.publiSurface);
        handler = new AppHandler(this);
		
		// Settings are placed on appParams as extras right after it is created; the rest of the
		// class reads them back only through getIntExtra.
		appParams = new AppParams(this, getPackageName());
		appParams.setDefaultBannerNetwork(AppParams.NO_BANNER);
		appParams.setDeveloper("Example Games");
		appParams.setSurface(publiSurface);
		appParams.setShowPolicies(AppParams.SHOW_POLICIES_NONE);
		appParams.init();
		
		appParams.putExtra("idioma", idiomaGuardat);
		appParams.putExtra("dificultat", dificultat);
		appParams.putExtra("tema", tema);
		appParams.putExtra("ajuda", ajuda);
		appParams.putExtra("paraules", paraules);
		// Applies the locale and saves the settings before the logo page is inflated, so that page
		// already uses the chosen language.
		changeIdioma();
		
		// The logo animation's end calls initPublicitat, which picks the next page.
		refresh(PAGE_LOGO);
		
		// Starts the background dictionary load; its REFRESH message redraws whatever page is
		// current when it arrives.
		initDiccionari();
		
		// While the vote is not done, the vote page is offered on launches where the counter ends
		// in 3, such as 3, 13 or 23; the counter is incremented after this check and stored by
		// saveConfig.
		if (!googlePlayVoted && partides%10 == 3) {
			showVote = true;
		}
		partides += 1;
	}
	
	/**
	 * Loads the dictionary on a new thread and then posts REFRESH through the handler, so widget
	 * updates happen in the handler instead of on the worker thread; it also resets the theme to 0
	 * when the current theme has no words in the current language.
	 */
	private void initDiccionari() {
		new Thread(new Runnable() {
			public void run() {
				AssetManager assetManager = activity.getAssets();
				InputStream in = null;
				try {
					in = assetManager.open("diccionari.properties");
				} catch (IOException e) {}
				diccionaris = new PropertiesEx(in, false, new ErrorEx());
				// diccionariLoaded becomes true before the theme check below, so the menu may show
				// the play buttons from this point.
				diccionariLoaded = true;
				
				String idioma = StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")]);
				int tema = appParams.getIntExtra("tema");
				
				// Resets the theme to the first one when its entry for the current language is
				// missing or empty.
				if (diccionaris == null || StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[tema]+"_"+idioma))) {
					appParams.putExtra("tema", 0);
				}
				
				// The message carries only an action string, which refresh(Bundle) dispatches on.
				Message msg = handler.obtainMessage();
			    Bundle bundle = new Bundle();
			    bundle.putString("action", "REFRESH");
			    msg.setData(bundle);
			    handler.sendMessage(msg);
			}
		}).start();
	}
	
	/** CALCULAR TAMANY **/
	private void initSizes(Float scale)
	{
		// Rounds each size to the nearest pixel; at density 1.5, index 10 gives (int)(15 + 0.5) =
		// 15 and index 3 gives (int)(4.5 + 0.5) = 5. The table is built only once per activity
		// instance.
		SCALE = scale;
		
		if (sizeInPx == null) {
			sizeInPx = new int[MAX_SIZES];
			
			for(int i=0;i<MAX_SIZES;i++) {
				sizeInPx[i] = (int)(i * scale + 0.5f);
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		appFocused = true;
		// Asks the game view to refresh only when the game page is showing.
		if (page == PAGE_GAME && gameView != null) {
			gameView.refresh();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		appFocused = false;
		// Settings are saved on every pause, and an unfinished game is stored as JSON so it can be
		// resumed later.
		saveConfig();
		if (page == PAGE_GAME && gameView != null) {
			saveGame();
		}
	}

	@Override
	public void onDestroy() {
		appParams.destroy();
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * Called when a game finishes. saveGame stores null when the view reports the game over, then
	 * the mode's records are loaded and the game's time is checked against them. A qualifying time
	 * opens the score activity; otherwise the last-record marker is cleared and the menu is shown.
	 */
	public void onGameEnd() {
		appParams.showPopup();
		saveGame();
		// Only games the view reports as valid for records are compared with the list.
		if (gameView.isValidRecord()) {
			loadRecords(getCodiRecord());
			if (records.isNewRecord(gameView.getTime())) {
				activity.openGameScoreActivity();
			} else {
				records.clearLastRecord();
				refresh(PAGE_MAIN_MENU);
			}
		} else {
			refresh(PAGE_MAIN_MENU);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK)
        {
	    	handled = true;
        	if (page == PAGE_MAIN_MENU) {
        		appParams.exit();
        	} else if (page == PAGE_GAME) {
        		appParams.showPopup();
        		saveGame();
	        	refresh(PAGE_MAIN_MENU);
	        } else if (page == PAGE_LOGO) {
	        	refresh(PAGE_MAIN_MENU);
	        } else if (page == PAGE_RECORDS) {
	        	refresh(PAGE_MAIN_MENU);
	        } else if (page == PAGE_COMBOBOX) {
	        	refresh(PAGE_MAIN_MENU);
	        } else if (page == PAGE_NEW_PACKAGE) {
	        	finish();
	        } else if (page == PAGE_POLICIES) {
	        	showPolicies = false;
	        	refresh(PAGE_MAIN_MENU);
	        } else if (page == PAGE_VOTE) {
	        	refresh(PAGE_MAIN_MENU);
	        }
	    } else {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	}
	
	@Override
    public void finish() {
		// Settings are saved on every finish call, including the one made from the new-package
		// page.
		saveConfig();
        super.finish();
    }
	
	/**
	 * Turns a library callback into a handler message with the action and, when params is not
	 * empty, a value, so refresh(Bundle) handles it.
	 */
	public void onHandle(AppParams appParams, String action, String params) {
		Message msg = handler.obtainMessage();
	    Bundle bundle = new Bundle();
	    
	    bundle.putString("action", action);
	    if (StringUtils.isNotEmpty(params)) {
	    	bundle.putString("value", params);
	    }
	    msg.setData(bundle);
	    handler.sendMessage(msg);
	}
	
	/**
	 * Handles the score activity. With RECORD_SAVE it reads the name, mode code and time, stores a
	 * non-empty name, and adds a new Record to that mode's list. When addRecord accepts it, the
	 * list is saved and shown; otherwise the menu is shown.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       
       // Results equal to RETURN_NONE are ignored.
       if (resultCode != RETURN_NONE) {
   			switch (requestCode) {
   				case REQUEST_GAME_SCORE :
   					if (resultCode == RECORD_SAVE) {
   						String name = data.getStringExtra("NAME");
   						String keyRecord = data.getStringExtra("CODI");
   						int time = data.getIntExtra("TIME", 0);
   						if (StringUtils.isNotEmpty(name)) {
   							this.name = name;
   							savePlayerName();
   						} else {
   							name = "noname";
   						}
   						
   						// Uses the mode code carried by the intent, so the record joins the list
   						// of the mode the game was played in, not the current settings.
   						loadRecords(keyRecord);
   						currentRecord = new Record(name, time);
   					
   						if (records.addRecord(currentRecord)) {
   							saveRecords(keyRecord);
   							refresh(PAGE_RECORDS);
   						} else {
   							refresh(PAGE_MAIN_MENU);
   						}
   					}
   					break;
   			}
       } 
	}
	
	/**
	 * Builds the record key from the running game's settings when a game view exists, otherwise
	 * from the current settings; auto difficulty, help on and limited words give SOPA_AU_A_L.
	 */
	public String getCodiRecord() {
		int dificultat;
		int ajuda;
		int paraules;
		
		if (gameView != null) {
			dificultat = gameView.getDificultat();
			ajuda = gameView.getAjuda();
			paraules = gameView.getParaules();
		} else {
			dificultat = appParams.getIntExtra("dificultat");
			ajuda = appParams.getIntExtra("ajuda");
			paraules = appParams.getIntExtra("paraules");
		}
		
		return "SOPA_"+CODI_DIFICULTAT[dificultat]+"_"+CODI_AJUDA[ajuda]+"_"+CODI_PARAULES[paraules];
	}
	
	/**
	 * Readable label of the current difficulty and help setting joined by " - "; a difficulty id
	 * matching no branch keeps the auto label.
	 */
	public String getCodiRecordAsString() {
		int dificultat = appParams.getIntExtra("dificultat");
		int ajuda = appParams.getIntExtra("ajuda");
		
		String textAjuda = (ajuda == MainActivity.AJUDA_ACTIVADA) ?
				getResources().getString(R.string.ajuda_activada) : getResources().getString(R.string.ajuda_desactivada);
		String textDificultat = getResources().getString(R.string.dificultat_auto);
		
		if (dificultat == MainActivity.DIFICULTAT_BAIXA) textDificultat = getResources().getString(R.string.dificultat_facil);
		else if (dificultat == MainActivity.DIFICULTAT_MITJANA) textDificultat = getResources().getString(R.string.dificultat_mitjana);
		else if (dificultat == MainActivity.DIFICULTAT_ALTA) textDificultat = getResources().getString(R.string.dificultat_alta);
		else if (dificultat == MainActivity.DIFICULTAT_MOLT_ALTA) textDificultat = getResources().getString(R.string.dificultat_molt_alta);
		else if (dificultat == MainActivity.DIFICULTAT_MOLT_BAIXA) textDificultat = getResources().getString(R.string.dificultat_molt_facil);
				
		return textDificultat+" - "+textAjuda;
	}
	
	/**
	 * Sets the default locale and the base context's resource configuration to the selected
	 * language, saves settings, and resets the theme to 0 when the loaded dictionary has no words
	 * for that theme in the new language.
	 */
	private void changeIdioma() {
		String idioma = StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")]);
		
		Locale locale = new Locale(idioma);
	    Locale.setDefault(locale);

	    Configuration config = new Configuration();
	    config.locale = locale;
	    getBaseContext().getResources().updateConfiguration(config, null);
	    saveConfig();
	    
	    int tema = appParams.getIntExtra("tema");
	    
	    // Skipped while the dictionary is still null; the loader thread makes the same check after
	    // loading.
	    if (diccionaris != null && StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[tema]+"_"+idioma))) {
	    	appParams.putExtra("tema", 0);
	    }
	}
	
	/**
	 * Writes every setting, the game counter, the player name and both flags in one commit; the
	 * saved game and the records are stored by their own methods.
	 */
	private void saveConfig() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(MainActivity.SETTING_IDIOMA, appParams.getIntExtra("idioma"));
		editor.putInt(MainActivity.SETTING_DIFICULTAT, appParams.getIntExtra("dificultat"));
		editor.putInt(MainActivity.SETTING_TEMA, appParams.getIntExtra("tema"));
		editor.putInt(MainActivity.SETTING_AJUDA, appParams.getIntExtra("ajuda"));
		editor.putInt(MainActivity.SETTING_PARAULES, appParams.getIntExtra("paraules"));
		editor.putInt(MainActivity.SETTING_CONTADOR_PARTIDES, partides);
		editor.putString(MainActivity.SETTING_PLAYER_NAME, name);
		editor.putBoolean(MainActivity.SETTING_GOOGLE_PLAY_VOTED, googlePlayVoted);
		editor.putBoolean(MainActivity.SETTING_SHOW_POLICIES, showPolicies);
		editor.commit();
	}
	
	/**
	 * Stores only the player name, right after the score activity supplies a non-empty one.
	 */
	public void savePlayerName() {
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MainActivity.SETTING_PLAYER_NAME, name);
		editor.commit();
	}
	
	/**
	 * Stores the running game's JSON, or null when there is no view or the view reports the game
	 * over, so a finished game is not offered for resume.
	 */
	private void saveGame() {
		if (gameView != null && !gameView.isGameOver()) {
			this.partida = gameView.getJsonMapa();
		} else {
			this.partida = null;
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MainActivity.SETTING_PARTIDA, this.partida);
		editor.commit();
	}
	
	/**
	 * Keeps the cached list when it already belongs to codi; otherwise parses the stored JSON. A
	 * missing entry or any parse failure leaves a fresh empty Records for codi, so records is
	 * never null afterwards.
	 */
	private void loadRecords(String codi) {
		if (records == null || codi == null || !codi.equals(records.getCodi())) {
			String json = settings.getString(MainActivity.SETTING_RECORDS+"_"+codi, null);
	        if (json != null) {
	        	try {
	        		records = activity.getJson().fromJson(json, Records.class);
	        	} catch(JsonSyntaxException e) {
	        		records = null;
	        	} catch(JsonIOException e) {
	        		records = null;
	        	} catch(IllegalArgumentException e) {
	        		records = null;
	        	} catch(RuntimeException e) {
	        		records = null;
	        	} catch(Exception e) {
	        		records = null;
	        	}
	        } else {
	        	records = null;
	        }
		}
        if (records == null) {
        	records = new Records(codi);
        }
	}
	
	/**
	 * Serializes the cached list under the mode's key; a null list or a serialization error stores
	 * null under that key.
	 */
	private void saveRecords(String codi) {
		String json = null;
		if (records != null) {
	        try {
	        	json = activity.getJson().toJson(records);
	        } catch(Exception e) {
	        	json = null;
	        }
		}
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MainActivity.SETTING_RECORDS+"_"+codi, json);
		editor.commit();
	}
	
	/**
	 * Launches the package when it is installed, otherwise opens its store page through a market
	 * URI; for this app's own package it always opens the store page.
	 */
	private void openPackage(String packName) {
		Intent i = null;
		
		PackageManager manager = getPackageManager();
		i = manager.getLaunchIntentForPackage(packName); 
	    if (i == null || getPackageName().equals(packName)) {
	    	i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+packName));
	    }
	    startActivity(i);
	}
	
	/**
	 * Records the new page id and replaces the surface's children with the page's layout;
	 * PAGE_GAME has no layout, which leaves the surface empty for refreshGame to add the game
	 * view.
	 */
	public void changePage(int id) {
		
		page = id;
		
		int layout = -1;
		if (page == PAGE_MAIN_MENU) layout = R.layout.page_main_menu;
		else if (page == PAGE_RECORDS) layout = R.layout.page_records;
		else if (page == PAGE_LOGO) layout = R.layout.page_logo;
		else if (page == PAGE_COMBOBOX) layout = R.layout.page_combobox;
		else if (page == PAGE_NEED_UPGRADE) layout = R.layout.page_new_version;
		else if (page == PAGE_NEW_PACKAGE) layout = R.layout.page_new_version;
		else if (page == PAGE_POLICIES) layout = R.layout.page_policies;
		else if (page == PAGE_VOTE) layout = R.layout.page_vote;
		
		surface.removeAllViews();
		if (layout != -1) {
			// Inflating through a context built from the current configuration makes the layout
			// use the locale set by changeIdioma.
			Configuration c = new Configuration(activity.getResources().getConfiguration());
			LayoutInflater inflater = LayoutInflater.from(activity.createConfigurationContext(c));
			inflater.inflate(layout, surface, true);
		}
	}
	
	private void openUrl(String url) {
		if (url != null) {
			startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
		}
	}
	
	/**
	 * Passes time, mode code and the last player name to the score activity under
	 * REQUEST_GAME_SCORE; the game is saved whether or not a view exists.
	 */
	public void openGameScoreActivity() {
		Intent intent = new Intent(activity, GameScoreActivity.class);
		if (gameView != null) {
			intent.putExtra("TIME", gameView.getTime());
			intent.putExtra("CODI", getCodiRecord());
			intent.putExtra("NAME", name);
			activity.startActivityForResult(intent, REQUEST_GAME_SCORE);
		}
		saveGame();
	}
	
	private void shareToSocialApps() {
		String text = getResources().getString(R.string.share);
		
		// Replaces every #LINK# and #APP_NAME# placeholder in the share text before handing it to
		// AppUtils.
		text = StringUtils.substString(text, "#LINK#", GOOGLE_PLAY, StringUtils.SUBST_ALL, 0, true);
		text = StringUtils.substString(text, "#APP_NAME#", getResources().getString(R.string.app_name), StringUtils.SUBST_ALL, 0, true);
		
		AppUtils.shareToSocialApps(this, getResources().getString(R.string.app_name), text);
	}
	
	/**
	 * Set when the logo animation ends; initPublicitat does nothing until then, so an earlier
	 * INIT_PUBLICITAT message has no effect.
	 */
	private boolean logoComplited = false;
	/**
	 * Set in onCreate from the launch counter; makes initPublicitat show the vote page.
	 */
	private boolean showVote = false;
	/**
	 * Whether the policies page may still be shown; cleared by accepting or by pressing back on
	 * that page, and stored by saveConfig.
	 */
	private boolean showPolicies = true;
	/**
	 * Number of launches, loaded in onCreate, incremented once per onCreate and stored by
	 * saveConfig.
	 */
	private int partides = 0;
	
	/**
	 * Chooses the first page after the logo in priority order: required upgrade, new package,
	 * policies, vote, and finally the main menu.
	 */
	private void initPublicitat() {
		if (logoComplited) {
			appParams.initPublicitat();
			if (appParams.getNeedUpgrade()) {
				refresh(PAGE_NEED_UPGRADE);
			} else if (appParams.getNeedNewPackage()) {
				refresh(PAGE_NEW_PACKAGE);
			} else if (showPolicies && appParams.getShowPolicies()) {
				refresh(PAGE_POLICIES);
			} else if (showVote) {
				refresh(PAGE_VOTE);
			} else {
				refresh(PAGE_MAIN_MENU);
			}
		}
	}
	
	public boolean isTemaNumeros() {
		// Theme checks compare key names, so they do not depend on a theme's position in
		// NOM_TEMES.
		return NOM_TEMES[appParams.getIntExtra("tema")].equals("tema_numeros");
	}
	
	public boolean isTemaSimbols() {
		return NOM_TEMES[appParams.getIntExtra("tema")].equals("tema_simbols");
	}
	
	public boolean isTemaNombresRomans() {
		return NOM_TEMES[appParams.getIntExtra("tema")].equals("tema_roman");
	}
	
	/**
	 * Converts a density-independent size to pixels, from the table for 0 to 199 and by direct
	 * rounding otherwise; 250 at density 2 gives 500.
	 */
	public int getPixels(int value) {
		if (value >= 0 && value < MAX_SIZES) return sizeInPx[value];
		return (int)(value * SCALE + 0.5f);
	}

	/**
	 * Binds the shared bottom-bar buttons of whichever page layout is inflated; each one is looked
	 * up and skipped when the layout lacks it.
	 */
	private void refreshBottomPanel() {
		ImageView languageBtn = (ImageView)findViewById(R.id.btnLanguage);
		if (languageBtn != null) {
			int idioma = appParams.getIntExtra("idioma");
			if (idioma == MainActivity.IDIOMA_CATALA) languageBtn.setImageResource(R.drawable.boto_idioma_ca);
			else if (idioma == MainActivity.IDIOMA_ESPANYOL) languageBtn.setImageResource(R.drawable.boto_idioma_es);
			else if (idioma == MainActivity.IDIOMA_ANGLES) languageBtn.setImageResource(R.drawable.boto_idioma_en);
			else if (idioma == MainActivity.IDIOMA_ITALIA) languageBtn.setImageResource(R.drawable.boto_idioma_it);
			else if (idioma == MainActivity.IDIOMA_FRANCES) languageBtn.setImageResource(R.drawable.boto_idioma_fr);
			else if (idioma == MainActivity.IDIOMA_ALEMANY) languageBtn.setImageResource(R.drawable.boto_idioma_de);
			else if (idioma == MainActivity.IDIOMA_PORTUGUES) languageBtn.setImageResource(R.drawable.boto_idioma_pt);
			else if (idioma == MainActivity.IDIOMA_RUS) languageBtn.setImageResource(R.drawable.boto_idioma_ru);
			
			languageBtn.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					// Builds the language list with a ninth slot at IDIOMA_SYMBOL that stays null
					// unless appParams supplies a package, and null entries are not drawn in the
					// combo.
					String options[] = {
							getResources().getString(R.string.idioma_catala),
							getResources().getString(R.string.idioma_espanyol),
							getResources().getString(R.string.idioma_english),
							getResources().getString(R.string.idioma_italiano),
							getResources().getString(R.string.idioma_français),
							getResources().getString(R.string.idioma_deutsch),
							getResources().getString(R.string.idioma_portugues),
							getResources().getString(R.string.idioma_rus),
							null
					};
										
					sopaSymbolPackage = appParams.getParam("sopaSymbolPackage");
					sopaSymbolPackage = StringUtils.notEmpty(sopaSymbolPackage);
					sopaSymbolName = appParams.getParam("sopaSymbolName");
					sopaSymbolName = StringUtils.notEmpty(sopaSymbolName);
					if (sopaSymbolPackage != null) {
						options[IDIOMA_SYMBOL] = sopaSymbolName;
					}
					
					// The combo page uses comboTema as the name of the extra it changes, so
					// "idioma" makes it edit the language setting.
					comboTema = "idioma";
					comboOptions = options;
					comboTitle = getResources().getString(R.string.idioma);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
		
		ImageView btnShare = (ImageView)findViewById(R.id.btnShare);
		if (btnShare != null) {
			btnShare.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					shareToSocialApps();
				}
			});
		}
		
		
		ImageView btnFacebook = (ImageView)findViewById(R.id.btnFacebook);
		if (btnFacebook != null) {
			btnFacebook.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					openUrl(SYBENEX_FACEBOOK);
				}
			});
		}
		
		ImageView btnRecords = (ImageView)findViewById(R.id.btnRecords);
		if (btnRecords != null) {
			btnRecords.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					if (page != PAGE_RECORDS) refresh(PAGE_RECORDS);
				}
			});
		}
		
		LinearLayout sybenexBtn = (LinearLayout)findViewById(R.id.btnSybenex);
		if (sybenexBtn != null) {
			sybenexBtn.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					appParams.showSybenexApps();
				}
			});
		}
		
		final LinearLayout infoBtn = (LinearLayout)findViewById(R.id.btnInfo);
		if (infoBtn != null) {
			// The info button is shown only in develop mode or when appParams reports debug.
			if (DEVELOP_MODE || appParams.isDebug()) {
				infoBtn.setVisibility(View.VISIBLE);
				infoBtn.setOnClickListener(new View.OnClickListener() {			
					public void onClick(View v) {
						appParams.showVariables();
					}
				});
			} else {
				infoBtn.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Appends one record_line to layout and fills it. Each widget is found by its layout id and
	 * then given id 0, so the widgets of the next appended line are the only ones still carrying
	 * those ids.
	 */
	private void refreshRecord(LinearLayout layout, Record record, int index) {
		LayoutInflater li = LayoutInflater.from(getApplicationContext());
		li.inflate(R.layout.record_line, layout,true);
		
		LinearLayout lineSurface = (LinearLayout)findViewById(R.id.lineSurface);
		if (lineSurface != null) {
			// Unpublished or most recently added records are highlighted; the others get a
			// near-white background.
			if (!record.published) {
				lineSurface.setBackgroundColor(Color.parseColor("#559acebd"));
			} else if (record.last) {
				lineSurface.setBackgroundColor(Color.parseColor("#559acebd"));
			} else {
				lineSurface.setBackgroundColor(Color.rgb(255, 250, 250));
			}
			lineSurface.setId(0);
		}
		
		/** ID RECORD **/
		TextView idRecord = (TextView)findViewById(R.id.idRecord);
		if (idRecord != null) {
			// Index MAX_RECORDS marks the extra row for a record that did not enter the list and
			// shows "+8"; other rows are numbered from 1.
			if (index >= Records.MAX_RECORDS) {
				idRecord.setText("+8");
			} else {
				idRecord.setText("#"+NumberToString.toString(index+1));
			}
			idRecord.setId(0);
		}

		/** NOM_RECORD **/
		TextView nomRecord = (TextView)findViewById(R.id.nomRecord);
		if (nomRecord != null) {
			nomRecord.setText(record.name);
			nomRecord.setId(0);
		}
		
		/** TEMPS RECORD **/
		TextView scoreRecord = (TextView)findViewById(R.id.scoreRecord);
		if (scoreRecord != null) {
			scoreRecord.setText(AppUtils.tempsAsString(record.time, true));
			scoreRecord.setId(0);
		}
		
	}
	
	/**
	 * Shows the list for the current mode with a placeholder line when it is empty, plus an extra
	 * row for the record just entered when it was not published. The play button here drops any
	 * game view and saved game and starts a new game.
	 */
	private void refreshRecords() {
		
		loadRecords(getCodiRecord());
		
		/** SETTED LAYOUT **/
		int letterSpacing = getLetterSpacing(R.string.sopa3, 32);
		setLetterSpacing(R.id.sopa1, R.string.sopa1, letterSpacing);
		setLetterSpacing(R.id.sopa2, R.string.sopa2, letterSpacing);
		setLetterSpacing(R.id.sopa3, R.string.sopa3, letterSpacing);
		
		letterSpacing = getLetterSpacing(R.string.newGame, 18);
		setLetterSpacing(R.id.play, R.string.newGame, letterSpacing);
		
		refreshBottomPanel();
		
		/** CLASSIFICACIO **/
		TextView tvClassificacio = (TextView)findViewById(R.id.tvClassificacio);
		if (tvClassificacio != null) {
			tvClassificacio.setText(StringUtils.toUpperCase(getCodiRecordAsString()));
		}
		
		LinearLayout recordSurface = (LinearLayout)findViewById(R.id.recordSurface);
		if (recordSurface != null) {
			recordSurface.removeAllViews();
			
			// The placeholder uses the same record_line layout and shows only a localized
			// empty-list text in the name field.
			if (records.getNumRecords() == 0) {
				LayoutInflater li = LayoutInflater.from(getApplicationContext());
				li.inflate(R.layout.record_line, recordSurface,true);
				TextView nomRecord = (TextView)findViewById(R.id.nomRecord);
				if (nomRecord != null) {
					nomRecord.setText(getResources().getString(R.string.listEmpty));
					nomRecord.setId(0);
				}
			} else {
				for(int i=0;i<records.getNumRecords();i++) {
					refreshRecord(recordSurface,records.getRecord(i),i);
				}
				if (currentRecord != null && !currentRecord.published) {
					refreshRecord(recordSurface, currentRecord, Records.MAX_RECORDS);
				}
			}
		}
		
		LinearLayout playBtn = (LinearLayout)findViewById(R.id.btnPlay);
		if (playBtn != null) {
			playBtn.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					if (gameView != null) {
						gameView.stop();
						gameView = null;
					}
					
					partida = null;
					refresh(PAGE_GAME);
				}
			});
		}
	}
	
	
	/**
	 * Scales the logo from 0 to 0.8 about its centre over 1.5 s; at the end it waits 800 ms, marks
	 * the logo complete and calls initPublicitat to pick the next page.
	 */
	private void refreshLogo() {
		final ImageView layout = (ImageView)findViewById(R.id.imLogoSybenex);
		
		Animation scaleAnimation = new ScaleAnimation(0f, 0.8f, 0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1500);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {			
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			
			public void onAnimationEnd(Animation animation) {
				try {
					Thread.sleep(800);
				} catch(InterruptedException e) {}
				
				logoComplited = true;
    			initPublicitat();
			}
		});
		
		AnimationSet animation = new AnimationSet(true);
		animation.setFillEnabled(true);
		animation.addAnimation(scaleAnimation);
		layout.startAnimation(animation);
	}
	
	/**
	 * Puts length non-breaking spaces between each pair of characters of the string resource, so
	 * "ABC" with 2 gives A, two spaces, B, two spaces, C; an empty string hides the view.
	 */
	private void setLetterSpacing(int id, int value, int length) {
		TextView tv = (TextView)findViewById(id);
		if (tv != null) {
			StringBuilder sb = new StringBuilder();
			for (int i=0;i<length;i++) {
				sb.append('\u00A0'); //Non-breaking space
			}
			String text = getResources().getString(value);
		
			StringBuilder spacedText  = new StringBuilder();
			for (int i=0;i<text.length();i++) {
				spacedText.append(text.charAt(i));
				if (i+1 != text.length()) {
					spacedText.append(sb);
				}
			}
			if (spacedText.length() > 0) {
				tv.setText(spacedText.toString());
				tv.setVisibility(View.VISIBLE);
			} else {
				tv.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Returns how many spaces per gap make the text span width characters, (width - n) / (n - 1)
	 * with integer division; 6 letters in 32 give 26 / 5 = 5, and 8 letters in 18 give 10 / 7 = 1.
	 */
	private int getLetterSpacing(int value, int width) {		
		String text = getResources().getString(value);
		if (text != null) {
			return (width-text.length())/(text.length()-1);
		}
		return 0;
	}
	
	/** COMBO BOX **/
	private int comboPosX = 0;
	/**
	 * Touch-down coordinates of the current combo row press, shared with comboPosX; -1 marks a
	 * press cancelled by movement or already handled.
	 */
	private int comboPosY = 0;
	/**
	 * comboTema names the appParams extra the combo edits, comboTitle is its heading, and
	 * comboOptions holds its labels indexed by the value to store.
	 */
	private String comboTema = null;
	private String comboTitle = null;
	private String[] comboOptions = null;
	
	/**
	 * Draws one row per non-null option and highlights the current value; a selection is detected
	 * in the touch listener, since the click listener does nothing.
	 */
	private void refreshComboBox() {
		
		refreshBottomPanel();
		
		/** SETTED LAYOUT **/
		int letterSpacing = getLetterSpacing(R.string.sopa3, 32);
		setLetterSpacing(R.id.sopa1, R.string.sopa1, letterSpacing);
		setLetterSpacing(R.id.sopa2, R.string.sopa2, letterSpacing);
		setLetterSpacing(R.id.sopa3, R.string.sopa3, letterSpacing);
		
		/** TITOL **/
		TextView eTitle = (TextView)findViewById(R.id.eTitle);
		if (eTitle != null) {
			eTitle.setText(StringUtils.toUpperCase(comboTitle));
		}
		
		final int currentValue = appParams.getIntExtra(comboTema);
		final int onTouchColor = Color.parseColor("#9acebd");
		final int onFocusColor = Color.parseColor("#559acebd");
		final int onLostFocusColor = Color.parseColor("#ffffff");
		// A press counts as a tap only if it stays less than 40 pixels from touch-down along both
		// axes.
		final int onFocusThreshHold = 40;
		
		LinearLayout comboSurface = (LinearLayout)findViewById(R.id.comboSurface);
		if (comboSurface != null) {
			comboSurface.removeAllViews();

			// Null entries are skipped but keep their index, so a row's index is still the value
			// stored when it is chosen.
			for(int i=0;i<comboOptions.length;i++) {
				if (comboOptions[i] != null) {
					LayoutInflater li = LayoutInflater.from(getApplicationContext());
					li.inflate(R.layout.combo_option, comboSurface,true);
					
					/** VALUE NAME **/
					TextView layoutOptionText = (TextView)findViewById(R.id.layoutOptionText);
					if (layoutOptionText != null) {
						layoutOptionText.setText(comboOptions[i]);
						layoutOptionText.setId(0);
					}
					
					LinearLayout layoutOption = (LinearLayout)findViewById(R.id.layoutOption);
					if (layoutOption != null) {
						if (i == currentValue) {
							layoutOption.setBackgroundColor(onFocusColor);
						}
						
						final int index = i;
						layoutOption.setOnClickListener(new View.OnClickListener() {			
							public void onClick(View v) {
								
							}
						});
						
						// Down records the position and shows the pressed colour, move beyond the
						// threshold cancels the press, up restores the row colour and applies the
						// choice if the press was not cancelled, and any other action just
						// restores the colour.
						layoutOption.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								int action = event.getAction();
					            int x = (int)event.getX();
					            int y = (int)event.getY();
								boolean result = false;
					            
					            if (action == MotionEvent.ACTION_DOWN) {
					            	v.setBackgroundColor(onTouchColor);
					            	comboPosX = x;
					            	comboPosY = y;
					            } else if (action == MotionEvent.ACTION_UP) {
					            	if (index == currentValue) { 
					            		v.setBackgroundColor(onFocusColor);
					            	} else {
					            		v.setBackgroundColor(onLostFocusColor);
					            	}
					            	// On a valid tap, a language choice stores the index, clears
					            	// the saved game and reapplies the locale, while the symbol
					            	// entry opens its package instead. Any other setting is stored
					            	// and also clears the saved game, and the menu is shown
					            	// afterwards.
					            	if (Math.abs(x-comboPosX) < onFocusThreshHold && Math.abs(y-comboPosY) < onFocusThreshHold && comboPosX != -1 && comboPosY != -1) {
										if (comboTema.equalsIgnoreCase("idioma")) {
											if (index != IDIOMA_SYMBOL) {
												appParams.putExtra(comboTema, index);
												partida = null;
												changeIdioma();
											} else {
												activity.openPackage(sopaSymbolPackage);
											}
										} else {
											partida = null;
											appParams.putExtra(comboTema, index);
										}
										refresh(MainActivity.PAGE_MAIN_MENU);
									}
					            	comboPosX = -1;
					            	comboPosY = -1;
									result = false;
					            } else if (action == MotionEvent.ACTION_MOVE) {
					            	if (Math.abs(x-comboPosX) >= onFocusThreshHold || Math.abs(y-comboPosY) >= onFocusThreshHold) {
					            		v.setBackgroundColor(onLostFocusColor);
					            		comboPosX = -1;
						            	comboPosY = -1;
					            		result = false;
					            	}
					            } else {
					            	if (index == currentValue) { 
					            		v.setBackgroundColor(onFocusColor);
					            	} else {
					            		v.setBackgroundColor(onLostFocusColor);
					            	}
					            }
							
								return result;
							}
						});
						
						layoutOption.setId(0);
					}
				}
			}
		}
	}
	
	/**
	 * Turns a dictionary entry into the word table: null or empty gives null, "*" generates random
	 * entries, and otherwise the comma-separated list is trimmed, blanks are dropped, and
	 * duplicates or words with spaces are logged and skipped.
	 */
	private Vector initParaules(String paraules) {
		int numErrors = 0;
		Vector table = null;
		
		if (paraules == null || paraules.length() == 0) {
			table = null;
		} else if (paraules.equals("*")) {
			table = new Vector();
			int index;
			// maxIndex first selects the alphabet in Mapa.ALFABETS: symbols, Roman numerals, or
			// digits for any other "*" theme.
			int maxIndex;
			
			// Alphabet index in Mapa.ALFABETS
			if (isTemaSimbols()) maxIndex = Mapa.ALFABET_SIMBOLS;
			else if (isTemaNombresRomans()) maxIndex = Mapa.ALFABET_ROMANS;
			else maxIndex = Mapa.ALFABET_NUMEROS;
			
			Random generator = new Random();
			// Roman theme: picks a maximum of 49, 99, 499 or 3999 with equal chance and a value
			// from 1 to that maximum, keeping only numerals of three or more characters, so the
			// table may hold fewer than 200 words.
			if (maxIndex == Mapa.ALFABET_ROMANS) {
				for(int i=0;i<200;i++) {
					int t = generator.nextInt(4);
					int value;
					
					int max;
					if (t == 1) max = 99;
					else if (t == 2) max = 499;
					else if (t == 3) max = 3999;
					else max = 49;
					value = generator.nextInt(max)+1;
					
					String paraulaRoma = Roman.parseRoman(value);
					if (paraulaRoma.length() > 2) {
						table.add(paraulaRoma);
					}
				}
			} else {
				// Other themes: each of 200 words has 5 to 11 characters, from nextInt(7)+5, drawn
				// from the first 10 characters of the chosen alphabet; maxIndex is reused as the
				// word length once the alphabet is fetched.
				char[] lletres = Mapa.ALFABETS[maxIndex];
				for(int i=0;i<200;i++) {
					maxIndex = generator.nextInt(7)+5;
					StringBuilder paraula = new StringBuilder();
					for(index=0;index<maxIndex;index++) {
						paraula.append(lletres[generator.nextInt(10)]);
					}
					table.add(paraula.toString());
				}
			}
		} else if (StringUtils.isNotEmpty(paraules)) {
			table = new Vector();
			String llistaParaules[] = paraules.split(",");
			for(int i=0;i<llistaParaules.length;i++) {
				llistaParaules[i] = llistaParaules[i].trim();
				if (StringUtils.isNotEmpty(llistaParaules[i])) {
					String paraula = llistaParaules[i];
					
					// The duplicate check against words already kept runs before the space check,
					// so a repeated word is reported as a duplicate.
					if (!SetUtils.stringInVector(paraula, table, false)) {
						if  (StringUtils.charPos(paraula, ' ') == -1) {
							table.add(paraula);
						} else {
							Log.e("SOPA", "SPACE_WORD_ERROR: "+paraula+"/");
							numErrors++;
						}
					} else {
						Log.e("SOPA", "DUPLICATED_WORD_ERROR: "+paraula);
						numErrors++;
					}
				}
			}
			
			if (numErrors > 0) {
				Log.e("SOPA", "ERRORS: "+numErrors+" FOUNDED");
			} else {
				Log.e("SOPA", "DICCIONARI OK");
			}
		}
		
		return table;
	}
	
	/**
	 * Passes every theme and language entry through initParaules only for its log output; it needs
	 * the dictionary to be loaded.
	 */
	@SuppressWarnings("unused")
	private void testDiccionari() {
		for(String tema:NOM_TEMES) {
			for(String idioma:CODI_IDIOMES) {
				initParaules(diccionaris.getProperty(tema+"_"+StringUtils.toLowerCase(idioma)));
			}
		}
	}
	
	/**
	 * Counts down taps on the version label; reset to 10 each time the main menu is drawn.
	 */
	private int debugCounter = 10;
	/**
	 * Stops and drops any game view, then binds the menu: four setting rows open the combo with
	 * their own options, the play buttons appear once the dictionary has loaded, and the version
	 * label counts taps toward develop mode.
	 */
	private void refreshMainMenu() {
		debugCounter = 10;
		if (gameView != null) {
			gameView.stop();
			gameView = null;
		}
		refreshBottomPanel();
		
		/** SETTED LAYOUT **/ 
		int letterSpacing = getLetterSpacing(R.string.sopa3, 32);
		setLetterSpacing(R.id.sopa1, R.string.sopa1, letterSpacing);
		setLetterSpacing(R.id.sopa2, R.string.sopa2, letterSpacing);
		setLetterSpacing(R.id.sopa3, R.string.sopa3, letterSpacing);
		
		letterSpacing = getLetterSpacing(R.string.newGame, 18);
		setLetterSpacing(R.id.play, R.string.newGame, letterSpacing);
		
		/** TEMA **/
		LinearLayout temaSurface = (LinearLayout)findViewById(R.id.temaSurface);
		TextView eTema = (TextView)findViewById(R.id.eTema);
		if (eTema != null && temaSurface != null) {
			final String[] options = {
					getResources().getString(R.string.tema_animals),
					getResources().getString(R.string.tema_paisos),
					getResources().getString(R.string.tema_personatges),
					getResources().getString(R.string.tema_ciutats),
					getResources().getString(R.string.tema_ciutats_espanyoles),
					getResources().getString(R.string.tema_kids),
					getResources().getString(R.string.tema_marques),
					getResources().getString(R.string.tema_noms),
					getResources().getString(R.string.tema_geografia),
					getResources().getString(R.string.tema_astronomia),
					getResources().getString(R.string.tema_comic),
					getResources().getString(R.string.tema_quimica),
					getResources().getString(R.string.tema_deportes),
					getResources().getString(R.string.tema_profesiones),
					getResources().getString(R.string.tema_frutas),
					getResources().getString(R.string.tema_emperadores),
					getResources().getString(R.string.tema_simbols),
					getResources().getString(R.string.tema_numeros),
					getResources().getString(R.string.tema_roman)
			};
			
			String idioma = StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")]);
			
			// Themes with no words in the current language become null so the combo hides them,
			// while the other labels keep their indexes.
			for(int i=0;i<NOM_TEMES.length;i++) {
				if (diccionaris == null || StringUtils.isEmpty(diccionaris.getProperty(NOM_TEMES[i]+"_"+idioma))) {
					options[i] = null;
				}
			}
			
			eTema.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("tema")]));
			temaSurface.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					comboTema = "tema";
					comboOptions = options;
					comboTitle = getResources().getString(R.string.tema);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
		
		/** DIFICULTAT **/
		LinearLayout dificultatSurface = (LinearLayout)findViewById(R.id.dificultatSurface);
		TextView eDificultat = (TextView)findViewById(R.id.eDificultat);
		if (eDificultat != null && dificultatSurface != null) {
			final String[] options = {
					getResources().getString(R.string.dificultat_molt_facil),
					getResources().getString(R.string.dificultat_facil),
					getResources().getString(R.string.dificultat_mitjana),
					getResources().getString(R.string.dificultat_alta),
					getResources().getString(R.string.dificultat_molt_alta),
					getResources().getString(R.string.dificultat_auto)
			};
			
			eDificultat.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("dificultat")]));
			dificultatSurface.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					comboTema = "dificultat";
					comboOptions = options;
					comboTitle = getResources().getString(R.string.dificultat);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
		
		/** AJUDA **/
		LinearLayout ajudaSurface = (LinearLayout)findViewById(R.id.ajudaSurface);
		TextView eAjuda = (TextView)findViewById(R.id.eAjuda);
		if (eAjuda != null && ajudaSurface != null) {
			final String[] options = {
					getResources().getString(R.string.ajuda_activada),
					getResources().getString(R.string.ajuda_desactivada)
			};
			
			eAjuda.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("ajuda")]));
			ajudaSurface.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					comboTema = "ajuda";
					comboOptions = options;
					comboTitle = getResources().getString(R.string.ajuda);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
		
		/** PARAULES **/
		LinearLayout paraulesSurface = (LinearLayout)findViewById(R.id.paraulesSurface);
		TextView eParaules = (TextView)findViewById(R.id.eParaules);
		if (eParaules != null && paraulesSurface != null) {
			final String[] options = {
					getResources().getString(R.string.paraules_limitades),
					getResources().getString(R.string.paraules_maxim),
			};
			
			eParaules.setText(StringUtils.toUpperCase(options[appParams.getIntExtra("paraules")]));
			paraulesSurface.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					comboTema = "paraules";
					comboOptions = options;
					comboTitle = getResources().getString(R.string.paraules);
					refresh(PAGE_COMBOBOX);
				}
			});
		}
		
		LinearLayout btnPlay = (LinearLayout)findViewById(R.id.btnPlay);
		LinearLayout btnNewGame = (LinearLayout)findViewById(R.id.btnNewGame);
		LinearLayout progressSurface = (LinearLayout)findViewById(R.id.progressSurface);
		// Play resumes the saved game when one exists; the new-game button appears only then and
		// clears the saved game first.
		if (btnPlay != null && btnNewGame != null && progressSurface != null) {
			if (diccionariLoaded) {
				progressSurface.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
				btnPlay.setOnClickListener(new View.OnClickListener() {			
					public void onClick(View v) {
						refresh(PAGE_GAME);
					}
				});
				
				if (partida != null) {
					btnNewGame.setVisibility(View.VISIBLE);
					btnNewGame.setOnClickListener(new View.OnClickListener() {			
						public void onClick(View v) {
							partida = null;
							refresh(PAGE_GAME);
						}
					});
				} else {
					btnNewGame.setVisibility(View.GONE);
				}
			} else {
				btnPlay.setVisibility(View.GONE);
				btnNewGame.setVisibility(View.GONE);
				progressSurface.setVisibility(View.VISIBLE);
			}
		}
		
		TextView tvVersion = (TextView)findViewById(R.id.tvVersion);
		tvVersion.setText(getResources().getString(R.string.app_name)+" "+appParams.getAppVersionName());
		tvVersion.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				debugCounter -= 1;
				// On the tenth tap develop mode turns on and the page is redrawn so the info
				// button appears.
				if (debugCounter == 0) {
					DEVELOP_MODE = true;
					refresh();
				}
			}
		});
	}
	
	/**
	 * Builds the word table for the current theme and language and adds the game view; an existing
	 * view is reused, otherwise a new one is made from the table and the saved game JSON. The menu
	 * shows its play buttons only once diccionariLoaded is true.
	 */
	private void refreshGame() {
		Vector table = initParaules(diccionaris.getProperty(NOM_TEMES[appParams.getIntExtra("tema")]+"_"+StringUtils.toLowerCase(CODI_IDIOMES[appParams.getIntExtra("idioma")])));
		// A null table, from an empty dictionary entry, leaves the game page empty.
		if (table != null) {
			if (gameView == null) {
				gameView = new GameView(this, table, partida, appParams);
			}
			surface.addView(gameView);
		}
	}
	
	/**
	 * Accept opens this app's own package through appParams and then continues to the menu.
	 */
	public void refreshNeedUpGrade() {
		
		refreshBottomPanel();
		
		// ACCEPTAR
		Button acceptar = (Button)findViewById(R.id.btnAccept);
		acceptar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				appParams.openPackage(MainActivity.APP_PACKAGE);
				refresh(MainActivity.PAGE_MAIN_MENU);
			}
		});
	}
	
	/**
	 * Accept opens the package named by appParams and then closes this activity.
	 */
	public void refreshNewPackage() {
		
		refreshBottomPanel();
		
		// ACCEPTAR
		Button acceptar = (Button)findViewById(R.id.btnAccept);
		acceptar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				appParams.openPackage(appParams.getNewPackage());
				finish();
			}
		});
	}
	
	/**
	 * Read opens the policy text through appParams; accepting saves showPolicies as false so the
	 * page is not shown on later launches.
	 */
	public void refreshPolicies() {
		
		refreshBottomPanel();
		
		TextView policies = (TextView)findViewById(R.id.btnReadPolicies);
		// ACCEPTAR
		Button btnAccept = (Button)findViewById(R.id.btnAccept);
		btnAccept.setEnabled(true);
		
		policies.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				appParams.openUrl(POLICIES_URL);
			}
		});
		
		btnAccept.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				
				showPolicies = false;
				saveConfig();
				
				refresh(MainActivity.PAGE_MAIN_MENU);
			}
		});
	}
	
	/**
	 * Marks the vote as done and saves it before opening the app's page, so the vote page is not
	 * offered again.
	 */
	public void refreshVote() {
		
		refreshBottomPanel();
		
		// ACCEPTAR
		Button acceptar = (Button)findViewById(R.id.btnGotoGoogle);
		acceptar.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				googlePlayVoted = true;
				saveConfig();
				appParams.openPackage(MainActivity.APP_PACKAGE);
				refresh(MainActivity.PAGE_MAIN_MENU);
			}
		});
	}
	
	/**
	 * Inflates only on a page change, but always runs the page's binder, so refresh() redraws the
	 * current page in place; for example, the loader's REFRESH message rebinds the main menu to
	 * show the play buttons.
	 */
	public void refresh(int page) {
		
		if (this.page != page) {
			changePage(page);
		}
		
		if (page == PAGE_MAIN_MENU) {
			refreshMainMenu();
		} else if (page == PAGE_GAME) {
			refreshGame();
		} else if (page == PAGE_COMBOBOX) {
			refreshComboBox();
		} else if (page == PAGE_RECORDS) {
			refreshRecords();
		} else if (page == PAGE_LOGO) {
			refreshLogo();
		} else if (page == PAGE_NEED_UPGRADE) {
			refreshNeedUpGrade();
		} else if (page == PAGE_NEW_PACKAGE) {
			refreshNewPackage();
		} else if (page == PAGE_POLICIES) {
			refreshPolicies();
		} else if (page == PAGE_VOTE) {
			refreshVote();
		}
	}
	
	public void refresh() {
		refresh(page);
	}
	
	/**
	 * Dispatches handler messages by action: REFRESH redraws the current page, NEW_RECORD shows
	 * the records, INIT_PUBLICITAT picks the first page once the logo is done, and FINISH closes
	 * the activity. A missing or unknown action is ignored.
	 */
	public void refresh(Bundle bundle) {
		
		String action = null;
		
		if (bundle != null) {
			action = bundle.getString("action");
		}
		
		if (action != null) {
			if (action.equals("REFRESH")) {
				refresh();
			} else if (action.equals("NEW_RECORD")) {
				refresh(PAGE_RECORDS);
			} else if (action.equals("INIT_PUBLICITAT")) {
				initPublicitat();
			} else if (action.equals("FINISH")) {
				finish();
			}
		}
	}
	
	public Gson getJson() {
		return this.json;
	}
	
	/**
	 * True between onResume and onPause.
	 */
	public boolean isInFront() {
		return appFocused;
	}
}
