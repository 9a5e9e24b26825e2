package com.sybenex.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvotra.mypubli.jdk.AppParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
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
		if (System.getProperty("mypubli.server") == null) {
			System.setProperty("mypubli.server", "http://127.0.0.1:18089");
		}
		SERVER = System.getProperty("mypubli.server");
	}

	public static ActivityController<MainActivity> arrenca() {
		instalaSignatura();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller;
	}

	/** The logo runs out and AppParams has had its server's answer: the page after the logo shows. */
	public static void passaLogo(MainActivity activity) {
		espera(() -> activity.isFinishing() || activity.findViewById(R.id.imLogoSybenex) == null
				&& appParams(activity).getParams().get("status") != null, 15000);
		// The answer is posted to the main looper just after AppParams keeps its status
		espera(() -> true, 200);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		idle();
	}

	public static AppParams appParams(MainActivity activity) {
		try {
			Field field = MainActivity.class.getDeclaredField("appParams");
			field.setAccessible(true);
			return (AppParams) field.get(activity);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void instalaSignatura() {
		try (InputStream in = Host.class.getResourceAsStream("/host.cer")) {
			PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
					.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
			info.signatures = new Signature[] { new Signature(in.readAllBytes()) };
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, as a device does, until the condition holds. */
	public static void espera(BooleanSupplier condicio, long millis) {
		long fi = System.currentTimeMillis() + millis;
		while (true) {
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
		espera(() -> surface.getChildCount() > 0 && surface.getChildAt(0).getWidth() > 0, 5000);
		GameView gameView = (GameView) surface.getChildAt(0);
		SurfaceHolder holder = gameView.getHolder();
		for (SurfaceHolder.Callback callback : ((Superficie) Shadow.extract(gameView)).holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, gameView.getWidth(), gameView.getHeight());
		}
		return gameView;
	}

	/** Writes the activity's window as a PNG under target/ and gives its path. */
	public static File captura(Activity activity, String nom) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		LinearLayout surface = activity.findViewById(R.id.surface);
		if (surface.getChildCount() > 0 && surface.getChildAt(0) instanceof GameView) {
			Bitmap game = ((Superficie) Shadow.extract(surface.getChildAt(0))).bitmap;
			int[] pos = new int[2];
			surface.getLocationInWindow(pos);
			if (game != null) new Canvas(bitmap).drawBitmap(game, pos[0], pos[1], null);
		}
		File file = new File("target", nom + ".png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A surface whose canvas is a bitmap of the view's size, as a device's surface would give. */
	@Implements(SurfaceView.class)
	public static class Superficie extends ShadowSurfaceView {
		@RealObject
		SurfaceView view;
		Bitmap bitmap;
		final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public synchronized Canvas lockCanvas() {
				if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
				if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight()) {
					bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				}
				return new Canvas(bitmap);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}
}
