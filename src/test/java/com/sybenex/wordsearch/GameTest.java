/*
 * Plays the word search end to end under Robolectric: MainActivity and GameView are driven through
 * the Host helpers, and the game's state is read back as a Mapa. Several tests first store a
 * hand-made saved game in the preferences as JSON, which Play then resumes, so the words, their
 * cells and the counts are known in advance. After a game ends, the test builds GameScoreActivity
 * itself from the requested intent and hands its result back, because Robolectric does not run
 * started activities.
 */
package com.sybenex.wordsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cat.lib.math.Roman;
import cat.lib.utils.NumberToString;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybenex.wordsearch.classes.MapLine;
import com.sybenex.wordsearch.classes.Mapa;
import com.sybenex.wordsearch.classes.Paraula;
import com.sybenex.wordsearch.classes.Records;
import com.sybenex.wordsearch.utils.AppUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

// El joc a traves de MainActivity: jugar, trobar, acabar, records, desar, opcions i idioma
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private static final Gson JSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
	/**
	 * The background colour expected on a highlighted record row or on the chosen option.
	 */
	private static final int MARCAT = Color.parseColor("#559acebd");

	/**
	 * Reads the comma-separated words under one key of the dictionary asset, using a path relative
	 * to the project folder where the tests run.
	 */
	private static Set<String> diccionari(String clau) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/diccionari.properties")) {
			p.load(in);
		}
		return new HashSet<>(Arrays.asList(p.getProperty(clau).split(",")));
	}

	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Every placed word spells itself in the grid, and every other cell holds one of the letters. */
	private static void assertGrid(Mapa mapa, Set<String> paraules, String lletres) {
		boolean[][] deParaula = new boolean[mapa.cols][mapa.lins];
		// A game is expected to hold at least four placed words.
		assertTrue(mapa.paraules.length >= 4);
		for (Paraula p : mapa.paraules) {
			// A word passes if the dictionary holds it in lowercase or exactly as written.
			assertTrue(p.paraula, paraules.contains(p.paraula.toLowerCase()) || paraules.contains(p.paraula));
			assertEquals(p.paraula, mapa.getParaula(new MapLine(p.x1, p.y1, p.x2, p.y2)));
			// Steps one cell at a time from start to end. For example, LION at (0,0)-(3,0) gives
			// dx 1 and dy 0 and marks columns 0 to 3 of row 0.
			int dx = Integer.signum(p.x2 - p.x1), dy = Integer.signum(p.y2 - p.y1);
			for (int i = 0; i < p.paraula.length(); i++) deParaula[p.x1 + dx * i][p.y1 + dy * i] = true;
		}
		// Every cell outside the words must hold one of the fill letters.
		for (int x = 0; x < mapa.cols; x++)
			for (int y = 0; y < mapa.lins; y++)
				if (!deParaula[x][y]) assertTrue(lletres + " has " + mapa.mapa[x][y], lletres.indexOf(mapa.mapa[x][y]) >= 0);
	}

	/**
	 * A saved game of 8 by 10 cells of Q, the grid a new game gets on the default screen: LION, BEAR and HORSE placed, five more found in
	 * the last rows so that the game has its minimum of 8 words, and CAT, a dictionary word, spelled without being placed.
	 */
	private static Mapa partidaDesada(boolean[] trobades, int time) {
		Mapa mapa = new Mapa("Animals", MainActivity.DIFICULTAT_AUTO, MainActivity.AJUDA_ACTIVADA,
				MainActivity.PARAULES_LIMITAT, 8, 10);
		// Filling the grid with Q first makes every cell outside the words a known letter.
		for (char[] col : mapa.mapa) Arrays.fill(col, 'Q');
		Paraula[] paraules = { new Paraula("LION", 0, 0, 3, 0), new Paraula("BEAR", 0, 2, 0, 5),
				new Paraula("HORSE", 2, 2, 6, 6), new Paraula("WOLF", 0, 7, 3, 7), new Paraula("DUCK", 4, 7, 7, 7),
				new Paraula("FROG", 0, 8, 3, 8), new Paraula("GOAT", 4, 8, 7, 8), new Paraula("SEAL", 0, 9, 3, 9) };
		Map<Integer, Paraula> hh = new HashMap<>();
		for (int i = 0; i < paraules.length; i++) {
			Paraula p = paraules[i];
			for (int k = 0; k < p.paraula.length(); k++)
				mapa.mapa[p.x1 + Integer.signum(p.x2 - p.x1) * k][p.y1 + Integer.signum(p.y2 - p.y1) * k] = p.paraula.charAt(k);
			// Words past the end of trobades count as found. With {false,false,false}, LION, BEAR
			// and HORSE are left, so numParaules ends at 3 and the other five start found.
			p.trobada = i >= trobades.length || trobades[i];
			hh.put(i, p);
			if (!p.trobada) mapa.numParaules++;
		}
		// CAT fills columns 5 to 7 of row 0, past LION and column 4, and is kept out of paraules.
		mapa.mapa[5][0] = 'C';
		mapa.mapa[6][0] = 'A';
		mapa.mapa[7][0] = 'T';
		mapa.setParaules(hh);
		// totalParaules is set by hand because setParaules only fills the array.
		mapa.totalParaules = paraules.length;
		mapa.time = time;
		mapa.preparat = true;
		mapa.showAjuda = true;
		// Stored as the saved game with SETTING_SHOW_POLICIES false, so that Play resumes this
		// grid.
		Host.preferencies().edit().putString(MainActivity.SETTING_PARTIDA, JSON.toJson(mapa))
				.putBoolean(MainActivity.SETTING_SHOW_POLICIES, false).commit();
		return mapa;
	}

	private static Paraula paraula(Mapa mapa, String text) {
		for (Paraula p : mapa.paraules) if (p.paraula.equals(text)) return p;
		return null;
	}

	@Test
	public void playBuildsTheGridFromThemeAndLanguageWithItsPanelAndTheClockRuns() throws Exception {
		MainActivity activity = Host.menu();
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Mapa mapa = Host.mapa(activity, gameView);
		// The grid must hold English animals, and every other cell must hold English fill letters.
		assertGrid(mapa, diccionari("tema_animals_en"), new String(Mapa.ALFABETS[MainActivity.IDIOMA_ANGLES]));

		Host.espera(() -> Host.textos(gameView).containsAll(paraulesDe(mapa)), 3000);
		int time = gameView.getTime();
		// The clock must move past the time first read.
		Host.espera(() -> gameView.getTime() > time + 100, 5000);
		Host.espera(() -> Host.textos(gameView).stream().anyMatch(t -> t.startsWith("Time: ") && !t.equals("Time: 0s")), 3000);

		// Amb l'ajuda desactivada, el panell diu quantes en falten i el tema
		Host.enrere(activity);
		Host.clica(activity, R.id.ajudaSurface);
		Host.tria(activity, "Help off");
		GameView sense = Host.juga(activity, R.id.btnPlay);
		int total = Host.mapa(activity, sense).paraules.length;
		// With help off, the panel shows words left over total and the theme, but not the words
		// themselves.
		Host.espera(() -> Host.textos(sense).contains("Left: " + total + "/" + total + " Animals"), 3000);
		assertFalse(Host.textos(sense).containsAll(paraulesDe(Host.mapa(activity, sense))));
	}

	private static List<String> paraulesDe(Mapa mapa) {
		return Arrays.stream(mapa.paraules).filter(p -> !p.trobada).map(p -> p.paraula).toList();
	}

	@Test
	public void dragFromFirstToLastLetterFindsAWordSnappingTheEndAndADictionaryWordCounts() {
		partidaDesada(new boolean[] { false, false, false }, 500);
		MainActivity activity = Host.menu();
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Mapa mapa = Host.mapa(activity, gameView);

		// De la L a una casella fora de la recta: l'extrem va a la N
		Host.toca(gameView, mapa, MotionEvent.ACTION_DOWN, 0, 0);
		// (3,1) is neither on LION's row nor on its diagonal. The assertions expect the end to
		// snap to the N at (3,0).
		Host.toca(gameView, mapa, MotionEvent.ACTION_MOVE, 3, 1);
		Host.toca(gameView, mapa, MotionEvent.ACTION_UP, 3, 1);
		mapa = Host.mapa(activity, gameView);
		assertTrue(paraula(mapa, "LION").trobada);
		assertFalse(paraula(mapa, "BEAR").trobada);
		// Three words were left, and finding LION leaves 2.
		assertEquals(2, mapa.numParaules);

		Host.marca(gameView, mapa, new Paraula("CAT", 5, 0, 7, 0));
		mapa = Host.mapa(activity, gameView);
		assertTrue(paraula(mapa, "CAT").trobada);
		// CAT is added and found at once, so words left stay at 2 while the placed count goes from
		// 8 to 9.
		assertEquals(2, mapa.numParaules);
		assertEquals(9, mapa.totalParaules);

		// Al reves nomes compta una capicua
		Host.marca(gameView, mapa, new Paraula("RAEB", 0, 5, 0, 2));
		// Marked from R back to B, BEAR is not found, because a reversed line matches only a word
		// with capicua set.
		assertFalse(paraula(Host.mapa(activity, gameView), "BEAR").trobada);
	}

	/**
	 * Loads a game in which only HORSE is left and marks it, which ends the game with the given
	 * time as its starting point.
	 */
	private static MainActivity acabaPartida(int time) {
		partidaDesada(new boolean[] { true, true, false }, time);
		MainActivity activity = Host.menu();
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Host.marca(gameView, Host.mapa(activity, gameView), new Paraula("HORSE", 2, 2, 6, 6));
		return activity;
	}

	@Test
	public void theLastWordEndsTheGameAndANewRecordIsSavedWithTheNameAndShownAfterARestart() {
		Host.preferencies().edit().putString(MainActivity.SETTING_PLAYER_NAME, "Pau").commit();
		// The name Pau is stored first so that the score page can offer it.
		MainActivity activity = acabaPartida(4321);
		ShadowActivity.IntentForResult demanat = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GameScoreActivity.class.getName(), demanat.intent.getComponent().getClassName());

		GameScoreActivity score = Robolectric.buildActivity(GameScoreActivity.class, demanat.intent).setup().get();
		int time = demanat.intent.getIntExtra("TIME", 0);
		// The clock keeps running a little after the saved 4321, so the check uses a range and not
		// an exact time.
		assertTrue(time >= 4321 && time < 4800);
		assertEquals("Your time: " + AppUtils.tempsAsString(time, true), ((TextView) score.findViewById(R.id.timeText)).getText().toString());
		EditText nom = score.findViewById(R.id.eNewName);
		assertEquals("Pau", nom.getText().toString());
		nom.setText("Anna");
		score.findViewById(R.id.btnAccept).performClick();
		assertTrue(score.isFinishing());
		// Hands the score page's result back to MainActivity, because Robolectric does not deliver
		// it.
		shadowOf(activity).receiveResult(demanat.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		Host.idle();

		LinearLayout llista = activity.findViewById(R.id.recordSurface);
		assertEquals(1, llista.getChildCount());
		assertEquals("Anna", nomDeLinea(llista, 0));
		// The new record's row is highlighted.
		assertEquals(MARCAT, ((ColorDrawable) llista.getChildAt(0).getBackground()).getColor());

		Host.enrere(activity);
		MainActivity segona = Host.reinicia(activity);
		Host.clica(segona, R.id.btnRecords);
		assertEquals("Anna", nomDeLinea(segona.findViewById(R.id.recordSurface), 0));
		// The name typed on the score page replaces the stored player name.
		assertEquals("Anna", Host.preferencies().getString(MainActivity.SETTING_PLAYER_NAME, null));
	}

	private static String nomDeLinea(LinearLayout llista, int i) {
		// Child 1 of a record row holds the name.
		return ((TextView) ((ViewGroup) llista.getChildAt(i)).getChildAt(1)).getText().toString();
	}

	@Test
	public void cancelOrBackOnTheScoreSavesNothingAndATimeThatIsNoRecordGoesToTheMainMenu() {
		MainActivity activity = acabaPartida(900);
		ShadowActivity.IntentForResult demanat = shadowOf(activity).getNextStartedActivityForResult();
		GameScoreActivity score = Robolectric.buildActivity(GameScoreActivity.class, demanat.intent).setup().get();
		// Cancel on one score page, then back on a second one; neither result may save a record.
		score.findViewById(R.id.btnCancel).performClick();
		shadowOf(activity).receiveResult(demanat.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		score = Robolectric.buildActivity(GameScoreActivity.class, demanat.intent).setup().get();
		Host.enrere(score);
		assertTrue(score.isFinishing());
		shadowOf(activity).receiveResult(demanat.intent, shadowOf(score).getResultCode(), shadowOf(score).getResultIntent());
		Host.idle();
		assertNull(Host.preferencies().getString(MainActivity.SETTING_RECORDS + "_SOPA_AU_A_L", null));

		Records records = new Records("SOPA_AU_A_L");
		// A full table of times of 100 leaves no place for 900. No score page is requested, and
		// the menu returns with no saved game to resume.
		for (int i = 0; i < Records.MAX_RECORDS; i++) records.addRecord("R" + i, 100);
		Host.preferencies().edit().putString(MainActivity.SETTING_RECORDS + "_SOPA_AU_A_L", JSON.toJson(records)).commit();
		MainActivity altra = acabaPartida(900);
		assertNull(shadowOf(altra).getNextStartedActivityForResult());
		assertNotNull(altra.findViewById(R.id.eTema));
		assertEquals(View.GONE, altra.findViewById(R.id.btnNewGame).getVisibility());
		assertNull(Host.preferencies().getString(MainActivity.SETTING_PARTIDA, null));
	}

	@Test
	public void theRecordsPageListsTheSettingsRecordsBestFirstOrTheEmptyLineAndItsPlayStartsAGame() {
		Records records = new Records("SOPA_AU_A_L");
		records.addRecord("Lent", 3000);
		records.addRecord("Rapid", 1000);
		records.addRecord("Mig", 2000);
		Host.preferencies().edit().putString(MainActivity.SETTING_RECORDS + "_SOPA_AU_A_L", JSON.toJson(records)).commit();
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.btnRecords);
		LinearLayout llista = activity.findViewById(R.id.recordSurface);
		assertEquals(3, llista.getChildCount());
		// The best time comes first: 1000, then 2000, then 3000.
		assertEquals("Rapid", nomDeLinea(llista, 0));
		assertEquals("Mig", nomDeLinea(llista, 1));
		assertEquals("Lent", nomDeLinea(llista, 2));
		assertEquals("AUTO - HELP ON", text(activity, R.id.tvClassificacio));

		Host.enrere(activity);
		Host.clica(activity, R.id.dificultatSurface);
		Host.tria(activity, "Hard");
		Host.clica(activity, R.id.btnRecords);
		llista = activity.findViewById(R.id.recordSurface);
		// Hard has its own record table, empty here, shown as a single line.
		assertEquals(1, llista.getChildCount());
		assertEquals("No records yet", nomDeLinea(llista, 0));

		GameView gameView = Host.juga(activity, R.id.btnPlay);
		// The game started from this page follows the Hard setting, which the assertion expects to
		// be 15 columns wide.
		assertEquals(15, Host.mapa(activity, gameView).cols);
	}

	@Test
	public void backDuringAGameSavesItAndPlayResumesItAlsoAfterARestartAndNewGameDropsIt() {
		MainActivity activity = Host.menu();
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Mapa mapa = Host.mapa(activity, gameView);
		Host.marca(gameView, mapa, mapa.paraules[0]);
		// Lets the clock run so that the saved time is above zero.
		Host.espera(() -> gameView.getTime() > 50, 3000);
		Host.enrere(activity);
		// Back during a game keeps it, and the New game button is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnNewGame).getVisibility());
		Mapa desada = JSON.fromJson(Host.preferencies().getString(MainActivity.SETTING_PARTIDA, null), Mapa.class);
		assertTrue(desada.paraules[0].trobada);

		assertSamePartida(desada, Host.mapa(activity, Host.juga(activity, R.id.btnPlay)));
		Host.enrere(activity);
		MainActivity segona = Host.reinicia(activity);
		assertSamePartida(desada, Host.mapa(segona, Host.juga(segona, R.id.btnPlay)));

		Host.enrere(segona);
		Mapa nova = Host.mapa(segona, Host.juga(segona, R.id.btnNewGame));
		// New game discards the saved game and lays a fresh grid with nothing found.
		assertNotEquals(Arrays.deepToString(desada.mapa), Arrays.deepToString(nova.mapa));
		assertTrue(Arrays.stream(nova.paraules).noneMatch(p -> p.trobada));
	}

	@Test
	public void leavingByHomeKeepsTheSettingsAndTheGameUnderWay() {
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.dificultatSurface);
		Host.tria(activity, "Hard");
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Mapa mapa = Host.mapa(activity, gameView);
		Host.marca(gameView, mapa, mapa.paraules[0]);
		// Pausing the controller stands in for leaving by the home key.
		Host.controlador.pause();
		assertEquals(MainActivity.DIFICULTAT_ALTA, Host.preferencies().getInt(MainActivity.SETTING_DIFICULTAT, -1));
		assertTrue(JSON.fromJson(Host.preferencies().getString(MainActivity.SETTING_PARTIDA, null), Mapa.class).paraules[0].trobada);
	}

	@Test
	public void aSurfaceLostWhileTheWordsArePlacedEndsThePlacingWithTheWordsItHas() {
		Host.preferencies().edit().putInt(MainActivity.SETTING_PARAULES, MainActivity.PARAULES_MAXIM).commit();
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.btnPlay);
		GameView gameView = Host.superficie(activity);
		Host.espera(() -> gameView.generatorStarted, 5000);
		// Destroys the surface by calling each registered SurfaceHolder callback, as the system
		// would.
		for (SurfaceHolder.Callback callback : ((Host.Superficie) Shadow.extract(gameView)).holder.getCallbacks())
			callback.surfaceDestroyed(gameView.getHolder());
		Host.espera(() -> !gameView.generatorStarted, 2000);
		// Placing stops, and the map is still marked ready with the words placed so far.
		assertTrue(Host.mapa(activity, gameView).preparat);
	}

	private static void assertSamePartida(Mapa desada, Mapa mapa) {
		assertEquals(Arrays.deepToString(desada.mapa), Arrays.deepToString(mapa.mapa));
		assertEquals(desada.paraules.length, mapa.paraules.length);
		for (int i = 0; i < mapa.paraules.length; i++) {
			assertEquals(desada.paraules[i].paraula, mapa.paraules[i].paraula);
			assertEquals(desada.paraules[i].trobada, mapa.paraules[i].trobada);
		}
		// The clock may have moved on, so the time only has to not go backwards.
		assertTrue(mapa.time >= desada.time);
	}

	@Test
	public void eachSettingOpensItsComboMarkedAndTheChoiceShowsIsKeptAndUsedByTheNextGame() throws Exception {
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.temaSurface);
		assertEquals("THEME", text(activity, R.id.eTitle));
		List<View> opcions = Host.opcions(activity);
		// Nomes els temes amb paraules en angles
		assertEquals(Arrays.asList("Animals", "Symbols", "Numbers", "Roman numerals"),
				opcions.stream().map(Host::text).toList());
		// The current theme is highlighted, and the other options have no background.
		assertEquals(MARCAT, ((ColorDrawable) opcions.get(0).getBackground()).getColor());
		assertNull(opcions.get(1).getBackground());
		Host.tria(activity, "Numbers");
		assertEquals("NUMBERS", text(activity, R.id.eTema));

		Host.clica(activity, R.id.dificultatSurface);
		// The option at index DIFICULTAT_AUTO, the default difficulty, is the highlighted one.
		assertEquals(MARCAT, ((ColorDrawable) Host.opcions(activity).get(MainActivity.DIFICULTAT_AUTO).getBackground()).getColor());
		Host.tria(activity, "Very easy");
		Host.clica(activity, R.id.ajudaSurface);
		Host.tria(activity, "Help off");
		Host.clica(activity, R.id.paraulesSurface);
		Host.tria(activity, "Maximum");

		// After a restart, all four choices still show.
		MainActivity segona = Host.reinicia(activity);
		assertEquals("NUMBERS", text(segona, R.id.eTema));
		assertEquals("VERY EASY", text(segona, R.id.eDificultat));
		assertEquals("HELP OFF", text(segona, R.id.eAjuda));
		assertEquals("MAXIMUM", text(segona, R.id.eParaules));

		Mapa mapa = Host.mapa(segona, Host.juga(segona, R.id.btnPlay));
		// Very easy gives a grid 6 columns wide, and the Numbers theme places only words made of
		// digits.
		assertEquals(6, mapa.cols);
		assertFalse(mapa.showAjuda);
		assertEquals(MainActivity.PARAULES_MAXIM, mapa.getParaules());
		assertEquals("Numbers", mapa.getTitleTema());
		for (Paraula p : mapa.paraules) assertTrue(p.paraula, p.paraula.matches("[0-9]+"));
	}

	@Test
	public void theLanguageChangesTheFlagWordsAndLettersAndAMissingThemeFallsBackToTheFirst() throws Exception {
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.btnLanguage);
		assertEquals("LANGUAGE", text(activity, R.id.eTitle));
		// There are eight language options, one per IDIOMA_* row of Mapa.ALFABETS.
		assertEquals(8, Host.opcions(activity).size());
		Host.tria(activity, "Deutsch");
		ImageView bandera = activity.findViewById(R.id.btnLanguage);
		// The flag button shows the German drawable.
		assertEquals(R.drawable.boto_idioma_de, shadowOf(bandera.getDrawable()).getCreatedFromResId());

		Mapa mapa = Host.mapa(activity, Host.juga(activity, R.id.btnPlay));
		assertGrid(mapa, diccionari("tema_animals_de"), new String(Mapa.ALFABETS[MainActivity.IDIOMA_ALEMANY]));

		// Les ciutats espanyoles nomes hi son en castella i catala
		Host.enrere(activity);
		Host.clica(activity, R.id.btnLanguage);
		Host.tria(activity, "Español");
		Host.clica(activity, R.id.temaSurface);
		Host.tria(activity, "Spanish cities");
		assertEquals("SPANISH CITIES", text(activity, R.id.eTema));
		Host.clica(activity, R.id.btnLanguage);
		Host.tria(activity, "English");
		// The theme chosen in Spanish has no English words, so switching to English falls back to
		// the first theme, Animals.
		assertEquals("ANIMALS", text(activity, R.id.eTema));
	}

	@Test
	public void generatedThemesMakeTheirWordsAndTheHelpShowsARomanWordAsItsNumber() {
		MainActivity activity = Host.menu();
		Host.clica(activity, R.id.temaSurface);
		Host.tria(activity, "Roman numerals");
		GameView gameView = Host.juga(activity, R.id.btnPlay);
		Mapa mapa = Host.mapa(activity, gameView);
		// Each grid column holds only Roman numeral letters.
		for (char[] col : mapa.mapa) assertTrue(new String(col).matches("[IVXLCDM]+"));
		for (Paraula p : mapa.paraules) {
			// Each word round-trips: turning its value back into Roman gives the same letters.
			assertEquals(p.paraula, Roman.parseRoman(Roman.parseInt(p.paraula)));
			String numero = NumberToString.toString(Roman.parseInt(p.paraula));
			// The help shows the word's value as a number, not its letters.
			Host.espera(() -> Host.textos(gameView).contains(numero), 3000);
		}

		Host.enrere(activity);
		Host.clica(activity, R.id.temaSurface);
		Host.tria(activity, "Symbols");
		mapa = Host.mapa(activity, Host.juga(activity, R.id.btnPlay));
		String simbols = new String(Mapa.ALFABETS[Mapa.ALFABET_SIMBOLS]);
		for (Paraula p : mapa.paraules)
			for (char c : p.paraula.toCharArray()) assertTrue(p.paraula, simbols.substring(0, 10).indexOf(c) >= 0);
		for (char[] col : mapa.mapa)
			for (char c : col) assertTrue(simbols.indexOf(c) >= 0);
	}
}
