/*
 * Gives every test a newly started replacement backend, a device id and cleared login statics, and
 * stops the backend afterwards. Tests drive the app's screens, then call waitFor, which keeps
 * running the main looper so answers from the app's background requests reach their handlers. call
 * lets a test read or change backend state over plain HTTP alongside the app.
 */
package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementBackend;

/**
 * Base of the app's tests: a fresh replacement backend for each test, the app pointed at it, a
 * device id, and a wait that runs the main looper while the app's requests come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	/**
	 * Reported by the telephony shadow as the device id; tests look up the backend's user for it.
	 */
	public static final String DEVICE_ID = "860000000000001";
	protected ReplacementBackend backend;
	protected Context app;

	@Before
	public void startBackend() throws Exception {
		backend = ReplacementBackend.start(0);
		System.setProperty("easyqueue.backend", backend.url());
		app = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		// These statics outlive a test, so login state left by an earlier test is cleared here.
		EasyQueueActivity.easy_queue_user_id = null;
		EasyQueueActivity.easy_queue_is_login = false;
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/**
	 * Asks the backend directly, as the user's other device would: GET, or with form pairs (name,
	 * value, ...) a POST of them. Gives the answer, which must be a success.
	 */
	protected JSONObject call(String path, String... form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
		if (form.length > 0) {
			StringBuilder sb = new StringBuilder();
			// Names go in as given and values URL-encoded: ("a", "1 2", "b", "x") posts a=1+2&b=x.
			for (int i = 0; i < form.length; i += 2)
				sb.append(i > 0 ? "&" : "").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			// Asking for output turns the request into a POST; with no pairs it stays a GET.
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream is = c.getInputStream()) {
			JSONObject json = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
			assertEquals(json.toString(), "success", json.getString("result"));
			return json;
		}
	}

	/** The anonymous user of DEVICE_ID, registered by the first call. */
	protected String userId() throws Exception {
		// Registers DEVICE_ID on each call and returns the id the backend answers with.
		return call("/users/uuid/register/" + DEVICE_ID).getJSONObject("data").getString("id");
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) {
		waitFor(condition, 10);
	}

	/** Runs the main looper until the condition holds, at most the given seconds. */
	public static void waitFor(Callable<Boolean> condition, int seconds) {
		// The deadline is checked only after the condition, so a condition that is true on the
		// first pass always returns.
		long end = System.currentTimeMillis() + seconds * 1000L;
		try {
			while (true) {
				// Idling first delivers anything background threads posted since the last pass;
				// the 20 ms sleep gives those threads time to finish.
				idle();
				if (Boolean.TRUE.equals(condition.call()))
					return;
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void waitForToast(String text) {
		// Only the latest toast counts, so a toast replaced by a later one before the check is
		// missed.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs what is due on the main looper now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper 1 s ahead: animations, timers. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The next screen the activity started, which must be cls. */
	public static Intent started(Activity a, Class<?> cls) {
		// Takes the intent off the queue of started activities, so a second call sees the next
		// one.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A horizontal swipe of dx px, as the gesture detector reports it. */
	public static boolean fling(EasyQueueActivity a, float dx) {
		MotionEvent e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 300, 0);
		MotionEvent e2 = MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 200 + dx, 310, 0);
		// Calls the activity's onFling directly with a 10 px downward drift; the velocity is ten
		// times the distance, so dx 200 gives 2000 px/s.
		return a.onFling(e1, e2, dx * 10, 0);
	}

	/** The live java.util.Timer threads. */
	public static long timers() {
		// java.util.Timer names its threads Timer-n. The count covers the whole JVM, so tests
		// compare a count taken before and after rather than an absolute number.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	public static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static List<String> l(String... s) {
		return Arrays.asList(s);
	}

	/** All texts the view tree shows, joined by '|'. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// An invisible or gone view hides its whole subtree, and empty texts are skipped. Each
		// text is followed by '|', giving a|b| in depth-first order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			sb.append(((TextView) view).getText()).append('|');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), sb);
	}
}
