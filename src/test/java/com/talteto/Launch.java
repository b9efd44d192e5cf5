/*
 * Walks the app from its launcher entry. Each activity is shown, then two seconds of main-looper
 * work run, and the activity it started next is built the same way until none follows. On the
 * intro screen the walk selects the third gallery page, lays the gallery out again so the selected
 * view exists, shows it, and clicks that page's button. show prints each screen's visible texts
 * and saves a PNG of its window.
 */
package com.talteto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.talteto.server.ContentServer;
import com.talteto.ui.IntroActivity;
import com.talteto.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the content server stand-in and the app as the phone's launcher would
 * (mvn -q test -Dtest=Launch): each screen the app opens is started, printed with its visible texts
 * and drawn to target/screens/NAME.png. On the intro it presses the button of the last page, as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		ContentServer.start(7999);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		while (activity != null) {
			show(activity);
			// Lets posted and delayed work up to two seconds run, so any start it makes is
			// recorded before it is read.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			if (activity instanceof IntroActivity) {
				Gallery gallery = (Gallery) activity.findViewById(R.id.intro_layout_gallery);
				// Index 2 is the third page; setSelection alone does not lay out the new child,
				// hence the measure and layout at the gallery's current size.
				gallery.setSelection(2);
				gallery.measure(View.MeasureSpec.makeMeasureSpec(gallery.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(gallery.getHeight(), View.MeasureSpec.EXACTLY));
				gallery.layout(gallery.getLeft(), gallery.getTop(), gallery.getRight(), gallery.getBottom());
				show(activity);
				gallery.getSelectedView().findViewById(R.id.intro_item_btn).performClick();
			}
			// Only the next recorded start is followed; the loop ends at the first screen that
			// starts nothing.
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The class is loaded by the name in the intent's component, so whatever activity the
			// app names can be built.
			activity = next == null ? null
					: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
							.setup().get();
		}
		ContentServer.stop();
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		// The window is drawn at its laid-out size, 360x640 pixels under the configured mdpi
		// qualifiers.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// Views that are not visible are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
