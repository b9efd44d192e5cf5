/*
 * Robolectric tests, run with native graphics so that drawing gives real pixels, cover the lock
 * screen's theme engine. MyCustomView loads the theme file picked by save_themeid_key and decodes
 * its XML into spirits (Image, Text) and events (TouchEvent). Their numbers are expressions over
 * variables such as width, and their commands run on touch, resume and pause. showFace() inflates
 * the lock layout and sizes the surface. touch() sends one sample and runs DrawRunnable once, on
 * the test thread. The last two tests call the decoder and the ExpressionEvaluator directly.
 */
package com.talteto.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talteto.R;
import com.talteto.ui.LockerActivity;
import com.talteto.util.Common;
import com.talteto.util.SharedUtil;
import com.talteto.util.YueScreenLocker;

import java.io.StringReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.wltea.expression.ExpressionEvaluator;
import org.wltea.expression.datameta.Variable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeEngineTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/** The lock screen's layout hosts the face; the theme page's key picks the file; the surface decodes it. */
	private MyCustomView showFace(int themeId) {
		// The key is saved before inflating, because the view picks its theme file from it.
		new SharedUtil(context).saveIntValue("save_themeid_key", themeId);
		ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.locker_layout, null);
		MyCustomView face = null;
		// The loop keeps the last direct child that is a MyCustomView; a face nested deeper would
		// leave this null.
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof MyCustomView)
				face = (MyCustomView) root.getChildAt(i);
		}
		// 720x1280: scale 1, so design units are pixels; the variable width becomes 725
		face.surfaceChanged(face.getHolder(), PixelFormat.RGBA_8888, 720, 1280);
		return face;
	}

	private void touch(MyCustomView face, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		face.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// One frame runs synchronously, so the sample's events and commands have taken effect
		// before the asserts.
		face.DrawRunnable.run();
	}

	@Test
	public void chosenThemeIsDecodedAndDrawn() {
		MyCustomView face = showFace(3);
		// only d.xml has the ring and its tap event
		Image ring = (Image) face.findSpiritById("ring");
		// The expected x is 725 / 2 - 150 in integer maths, 362 - 150 = 212, so the 300 px ring
		// centres on x 362.
		assertEquals(725 / 2 - 150, ring.x, 0f);
		assertEquals("ringTap", face.findEventById("ringTap").getId());

		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		face.drawSpirits(new Canvas(frame));
		// the ring's band, scaled from 240 to 300 px, is pink; its middle stays clear
		assertEquals(0xFFFF6FB5, frame.getPixel(362, 688));
		assertEquals(0, Color.alpha(frame.getPixel(362, 830)));
		// the plain <Text> hint draws its text around y 1110
		int inked = 0;
		// The loop counts non-transparent pixels in a 225 x 50 box. More than 100 shows that
		// glyphs were drawn, without tying the test to one font's exact shape.
		for (int x = 250; x < 475; x++)
			for (int y = 1085; y < 1135; y++)
				if (Color.alpha(frame.getPixel(x, y)) != 0)
					inked++;
		assertTrue(inked > 100);
	}

	@Test
	public void touchRunsCommandsAnimationAndEventCommandInPriorityOrder() {
		// Vibration feedback is switched on, so timeTap's vibrate command reaches the Vibrator and
		// the shadow records its 50 ms.
		new SharedUtil(context).saveBooleanValue("ShakeFeedBack", true);
		MyCustomView face = showFace(2);
		Text hint = (Text) face.findSpiritById("hint");
		BaseEvent screenTap = face.findEventById("screenTap");

		// a tap on the time: timeTap (priority 2) vibrates, starts "pulse" and disables screenTap
		// before screenTap (priority 1) sees the same sample, so the hint does not move
		touch(face, MotionEvent.ACTION_DOWN, 362, 800);
		assertFalse(screenTap.enabled);
		assertEquals(1040f, hint.y, 0f);
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
		// "pulse" fades the hint out over 400 ms
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(0, hint.alpha);

		// the release re-enables screenTap; then a tap elsewhere moves the hint there
		touch(face, MotionEvent.ACTION_UP, 362, 800);
		assertTrue(screenTap.enabled);
		assertEquals(200, hint.alpha);
		// The point (100, 300) is outside the time, so only screenTap fires, and it sets the
		// hint's y to the touch y.
		touch(face, MotionEvent.ACTION_DOWN, 100, 300);
		assertEquals(300f, hint.y, 0f);
	}

	/** The lock screen's window root, with the face's surface made as the system makes it. */
	private View lockRoot() {
		// LockerActivity puts its root into the window manager, so the root is found by id among
		// the views the shadow window manager holds.
		Robolectric.buildActivity(LockerActivity.class).setup();
		View root = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v.getId() == R.id.locker_layout_rootRel)
				root = v;
		}
		MyCustomView face = (MyCustomView) root.findViewById(R.id.locker_customview);
		// surfaceChanged is called by hand with the laid-out size, because no system surface
		// callback arrives in the test.
		face.surfaceChanged(face.getHolder(), PixelFormat.RGBA_8888, face.getWidth(), face.getHeight());
		return root;
	}

	@Test
	public void lockScreenTakesEachThemesTouchAreaAndTheSlide() {
		Common.addTimeModule(context, "0");
		// Index i is the touch area that theme i defines.
		String[] areas = {"cameraTap", "drag", "timeTap", "ringTap"};
		for (int theme = 0; theme < areas.length; theme++) {
			new SharedUtil(context).saveIntValue("save_themeid_key", theme);
			View root = lockRoot();
			MyCustomView face = (MyCustomView) root.findViewById(R.id.locker_customview);
			// a finger at the area's centre, in screen pixels, reaches the face past the time pages and the slider
			TouchEvent area = (TouchEvent) face.findEventById(areas[theme]);
			// Areas are in design units for a screen 1280 high, so they are scaled by the face's
			// real height; at a height of 1280 the scale is 1.
			float scale = face.getHeight() / 1280f;
			long now = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
					(area.x + area.width / 2) * scale, (area.y + area.height / 2) * scale, 0));
			// A non-null current touch info shows that the face, not the time pages or the slider
			// above it, took the down event.
			assertTrue(areas[theme], face.getCurrrentSimpleTouchInfo() != null);
			face.DrawRunnable.run();
			if (theme == 0) {
				Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// Theme 0's camera area starts the still-image camera through the application and
				// dims the camera image to alpha 120.
				assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, started.getAction());
				assertEquals(120, face.findSpiritById("camera").alpha);
			}
			// a slide along the bottom unlocks
			YueScreenLocker.isUnlockNormal = false;
			// The slide goes down 10 px above the bottom at x 5 and comes up 100 ms later, 60% of
			// the root's width to the right.
			float y = root.getHeight() - 10;
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 5 + root.getWidth() * 0.6f, y, 0));
			assertTrue(YueScreenLocker.isUnlockNormal);
		}
	}

	@Test
	public void resumeAndPauseCommandsRun() {
		MyCustomView face = showFace(1);
		Text hello = (Text) face.findSpiritById("hello");
		// onresume runs the theme's resume commands, and 1 s of looper time lets their motion
		// finish at x 220. onpause then sets x to -200 without any idling.
		face.onresume();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(220f, hello.x, 0f);
		face.onpause();
		assertEquals(-200f, hello.x, 0f);
	}

	@Test
	public void decodeTakesEightDigitColoursAndDecimalPositions() throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// No surfaceChanged has run on this new view, so the width variable is 720: width*0.5
		// gives 360, width*0.25 gives 180 and width*0.1 gives 72.
		parser.setInput(new StringReader("<Theme><Text id=\"t\" text=\"a\" x=\"width*0.5\" color=\"FF336699\"/>"
				+ "<TouchEvent id=\"e\" x=\"width*0.25\" y=\"0\" width=\"100\" height=\"100\">"
				+ "<Command target=\"t\" property=\"y\" value=\"width*0.1\"/></TouchEvent></Theme>"));
		MyCustomView face = new MyCustomView(context);
		// The two nextTag calls step from the start of the document to <Theme> and then to <Text>;
		// decode reads the current start tag's attributes.
		parser.nextTag();
		parser.nextTag();
		Text text = new Text();
		text.decode(face, parser);
		assertEquals(0xFF336699, text.color);
		assertEquals(360f, text.x, 0f);
		// <Text/> is empty, so the first nextTag lands on its end tag and the second on
		// <TouchEvent>.
		parser.nextTag();
		parser.nextTag();
		TouchEvent area = new TouchEvent();
		area.decode(face, parser);
		assertEquals(180f, area.x, 0f);
		// The text is registered before the command runs, because the command finds its target "t"
		// by id in the face.
		face.regBaseItem(text);
		// One nextTag moves from <TouchEvent> to its nested <Command>.
		parser.nextTag();
		Command move = new Command();
		move.decode(face, parser);
		move.execute(face);
		assertEquals(72f, text.y, 0f);
	}

	@Test
	public void expressionsKeepTypesPrecedenceAndVariables() {
		// Two integer operands give integer division, 7/2 = 3, while one decimal operand gives the
		// double 3.5.
		assertEquals(3, ExpressionEvaluator.evaluate("7/2"));
		assertEquals(3.5, ExpressionEvaluator.evaluate("7.0/2"));
		assertEquals(14, ExpressionEvaluator.evaluate("2+3*4"));
		assertEquals(-20, ExpressionEvaluator.evaluate("-(2+3)*4"));
		assertEquals(1, ExpressionEvaluator.evaluate("10 % 3"));
		assertEquals(Boolean.TRUE, ExpressionEvaluator.evaluate("1 < 2 && !(3 >= 4) || 1 == 0"));
		// Only the chosen branch of the conditional is evaluated, so 1/0 never runs.
		assertEquals(7, ExpressionEvaluator.evaluate("2 > 1 ? 7 : 1/0"));

		// Variables are bound by name, and a long value keeps long arithmetic, so 5000000000 + 1
		// does not overflow an int.
		Variable width = Variable.createVariable("width", 725);
		Variable touchTime = Variable.createVariable("touch_time", 5000000000L);
		// 725/2 is 362 in ints, and 362 - 200 = 162.
		assertEquals(162, ExpressionEvaluator.evaluate("width/2-200", Arrays.asList(width)));
		assertEquals(5000000001L, ExpressionEvaluator.evaluate("touch_time+1", Arrays.asList(touchTime)));
		try {
			// An unbound name, here height, throws IllegalArgumentException with the name in its
			// message.
			ExpressionEvaluator.evaluate("width+height", Arrays.asList(width));
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("height"));
		}
	}
}
