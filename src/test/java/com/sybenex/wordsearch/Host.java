package com.sybenex.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.mypubli.jdk.AppParams;
import com.sybenex.wordsearch.classes.Mapa;
import com.sybenex.wordsearch.classes.Paraula;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part under Robolectric (NOTES.md): the signature an installer gives the app, the
 * main looper that a device runs by itself, and the surface that gives GameView a canvas.
 */
public class Host {

	/** Where AppParams looks for its server; tests that want one start the stand-in there. */
	public static final String SERVER;
	static {
		// Set only when absent, so a -Dmypubli.server given to the test run wins. It is set when
		// Host first loads, which every test does before it starts an activity.
		if (System.getProperty("mypubli.server") == null) {
			System.setProperty("mypubli.server", "http://127.0.0.1:18089");
		}
		SERVER = System.getProperty("mypubli.server");
	}

	/** The last activity started, to take it through its lifecycle as the system does. */
	public static ActivityController<MainActivity> controlador;

	public static ActivityController<MainActivity> arrenca() {
		// The signature has to be in place before setup() runs the activity through create, start
		// and resume.
		instalaSignatura();
		return controlador = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** The logo runs out and AppParams has had its server's answer: the page after the logo shows. */
	public static void passaLogo(MainActivity activity) {
		// && binds tighter than ||, so this waits for either the activity finishing or the logo
		// gone with a status kept.
		espera(() -> activity.isFinishing() || activity.findViewById(R.id.imLogoSybenex) == null
				&& appParams(activity).getParams().get("status") != null, 15000);
		// The answer is posted to the main looper just after AppParams keeps its status
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// Runs what was posted during the sleep.
		idle();
	}

	public static AppParams appParams(MainActivity activity) {
		try {
			// The field is found by name, so renaming MainActivity's appParams makes every test
			// fail here with IllegalStateException.
			Field field = MainActivity.class.getDeclaredField("appParams");
			field.setAccessible(true);
			return (AppParams) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** From the start to the main menu, accepting the policies when they show. */
	public static MainActivity menu() {
		MainActivity activity = arrenca().get();
		passaLogo(activity);
		// The policies page shows only until they are accepted once, so later starts go straight
		// to the menu.
		if (activity.findViewById(R.id.btnReadPolicies) != null) clica(activity, R.id.btnAccept);
		espera(() -> activity.findViewById(R.id.btnPlay) != null
				&& activity.findViewById(R.id.btnPlay).getVisibility() == View.VISIBLE, 5000);
		return activity;
	}

	/** Play from the main or records page, and the game's grid once ready. */
	public static GameView juga(MainActivity activity, int boto) {
		clica(activity, boto);
		GameView gameView = superficie(activity);
		// The map is parsed afresh from GameView's JSON on every round until it reports itself
		// ready.
		espera(() -> mapa(activity, gameView).preparat, 10000);
		return gameView;
	}

	public static Mapa mapa(MainActivity activity, GameView gameView) {
		return activity.getJson().fromJson(gameView.getJsonMapa(), Mapa.class);
	}

	/** A touch on the centre of a cell, handed to GameView as the system would. */
	public static void toca(GameView gameView, Mapa mapa, int action, int x, int y) {
		// Cells are taken as square, sized from the width only, and integer division drops any
		// remainder. With a width of 720 and 12 columns a cell is 60, and cell (2, 3) is touched
		// at (150, 210).
		int cell = gameView.getWidth() / mapa.cols;
		MotionEvent event = MotionEvent.obtain(0, 0, action, x * cell + cell / 2, y * cell + cell / 2, 0);
		gameView.onTouchEvent(event);
		// The event is recycled right after GameView handles it, so GameView must not keep it.
		event.recycle();
		idle();
	}

	/** Drags from a word's first letter to its last. */
	public static void marca(GameView gameView, Mapa mapa, Paraula p) {
		toca(gameView, mapa, MotionEvent.ACTION_DOWN, p.x1, p.y1);
		toca(gameView, mapa, MotionEvent.ACTION_MOVE, p.x2, p.y2);
		toca(gameView, mapa, MotionEvent.ACTION_UP, p.x2, p.y2);
	}

	public static void enrere(Activity activity) {
		// The key goes straight to onKeyDown, not through the window's dispatch.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Back on the main menu ends the app, which keeps its settings; then it starts again. */
	public static MainActivity reinicia(MainActivity activity) {
		enrere(activity);
		// Shared preferences live in Robolectric's application for the whole test, so the new
		// start sees the settings the old one kept.
		espera(activity::isFinishing, 5000);
		return menu();
	}

	/** The combo page's options, in order. */
	public static List<View> opcions(Activity activity) {
		LinearLayout combo = activity.findViewById(R.id.comboSurface);
		List<View> opcions = new ArrayList<>();
		for (int i = 0; i < combo.getChildCount(); i++) opcions.add(combo.getChildAt(i));
		return opcions;
	}

	public static String text(View opcio) {
		// Each option is taken as a ViewGroup whose first child is its TextView.
		return ((TextView) ((ViewGroup) opcio).getChildAt(0)).getText().toString();
	}

	/** A tap on the combo option with that text. */
	public static void tria(Activity activity, String text) {
		for (View opcio : opcions(activity)) {
			if (text(opcio).equals(text)) {
				// A down and an up at (5, 5) 10 ms apart land inside the option and count as a
				// tap.
				opcio.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
				opcio.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
				idle();
				return;
			}
		}
		throw new AssertionError("no option " + text);
	}

	public static SharedPreferences preferencies() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
	}

	public static void instalaSignatura() {
		// A missing host.cer leaves in null, and the NullPointerException surfaces as
		// IllegalStateException.
		try (InputStream in = Host.class.getResourceAsStream("/host.cer")) {
			PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
			// Replaces whatever signatures the package had with the single one built from the
			// certificate.
			info.signatures = new Signature[] { new Signature(in.readAllBytes()) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, as a device does, until the condition holds. */
	public static void espera(BooleanSupplier condicio, long millis) {
		// The deadline is wall-clock time. The looper is idled before the first check, so even 0
		// ms tests the condition once.
		long fi = System.currentTimeMillis() + millis;
		while (true) {
			// Each round moves the looper's clock 50 ms, so delayed posts such as the logo's timer
			// fire. The real 20 ms sleep lets background threads move on. A 5000 ms wait therefore
			// gives at most about 250 rounds, about 12.5 s of looper time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condicio.getAsBoolean()) return;
			if (System.currentTimeMillis() > fi) throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clica(Activity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		v.performClick();
		idle();
	}

	public static Intent seguent(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The game page's GameView, once laid out and given its surface. */
	public static GameView superficie(Activity activity) {
		LinearLayout surface = activity.findViewById(R.id.surface);
		// GameView is the surface layout's first child, and it needs a width from layout before it
		// can be touched or drawn.
		espera(() -> surface.getChildCount() > 0 && surface.getChildAt(0).getWidth() > 0, 5000);
		GameView gameView = (GameView) surface.getChildAt(0);
		SurfaceHolder holder = gameView.getHolder();
		// The shadow's holder keeps the callbacks GameView registered. Calling created and then
		// changed with the view's size is what gives GameView its surface.
		for (SurfaceHolder.Callback callback : ((Superficie) Shadow.extract(gameView)).holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, gameView.getWidth(), gameView.getHeight());
		}
		return gameView;
	}

	/** Writes the activity's window as a PNG under target/ and gives its path. */
	public static File captura(Activity activity, String nom) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor must be laid out, since a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		LinearLayout surface = activity.findViewById(R.id.surface);
		if (surface.getChildCount() > 0 && surface.getChildAt(0) instanceof GameView) {
			// The decor's draw leaves out what GameView drew on its surface, so the shadow's
			// bitmap is drawn in at the surface's place in the window.
			Bitmap game = ((Superficie) Shadow.extract(surface.getChildAt(0))).bitmap;
			int[] pos = new int[2];
			surface.getLocationInWindow(pos);
			if (game != null) new Canvas(bitmap).drawBitmap(game, pos[0], pos[1], null);
		}
		// Relative to the working directory, and target/ must already exist or FileOutputStream
		// throws.
		File file = new File("target", nom + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * A surface whose canvas is a bitmap of the view's size, as a device's surface would give; it
	 * keeps the texts of the last frame posted.
	 */
	@Implements(SurfaceView.class)
	public static class Superficie extends ShadowSurfaceView {
		@RealObject
		SurfaceView view;
		Bitmap bitmap;
		List<String> dibuixant = new ArrayList<>();
		/**
		 * Frames may be posted on a thread other than the one reading textos, so the swapped list
		 * must be visible across threads.
		 */
		volatile List<String> textos = new ArrayList<>();
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public synchronized Canvas lockCanvas() {
				// No canvas before layout, and callers must cope with null.
				if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
				// The bitmap is kept across frames, so each frame draws over the last one. It is
				// rebuilt only when the size changes.
				if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight()) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				}
				// A fresh list per frame, handed over whole on post, so textos never shows a frame
				// half drawn.
				dibuixant = new ArrayList<>();
				return new Canvas(bitmap) {
					@Override
					public void drawText(String text, float x, float y, Paint paint) {
						dibuixant.add(text);
						super.drawText(text, x, y, paint);
					}
				};
			}

			@Override
			public synchronized void unlockCanvasAndPost(Canvas canvas) {
				// The list is handed over, not copied; lockCanvas starts a new one, so this one is
				// never changed again.
				textos = dibuixant;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** The texts GameView drew in its last frame. */
	public static List<String> textos(GameView gameView) {
		return ((Superficie) Shadow.extract(gameView)).textos;
	}
}
