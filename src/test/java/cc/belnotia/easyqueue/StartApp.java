/*
 * Restores the app's saved files, points the app at a freshly started backend and a device id, and
 * builds the main screen. If the main screen asked for NoticeService, that service is also created
 * and started by hand. The screen is captured only after its ads and promotions are up, and the
 * files are copied back only after the main looper is drained.
 */
package cc.belnotia.easyqueue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import cc.belnotia.easyqueue.service.NoticeService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import replacement.ReplacementBackend;

/**
 * The start command (bash .ci/start), not a test: the normal test run leaves it out. Starts the
 * replacement backend, launches Welcome_main under Robolectric as the host would, saves a PNG of
 * the screen to target/start.png and prints the texts it shows. The app's data (preferences,
 * databases) is kept in target/run-data between starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Path saved = new File("target/run-data").toPath();
		Path data = app.getDataDir().toPath();
		copy(saved, data);

		ReplacementBackend backend = ReplacementBackend.start(0);
		// The app reads its backend address from this property, so it must be set before the
		// screen is built.
		System.setProperty("easyqueue.backend", backend.url());
		// Granted first, so the app can read the device id. The id comes from easyqueue.device_id,
		// or the tests' default when that is unset.
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("easyqueue.device_id", BackendTestCase.DEVICE_ID));

		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		// Robolectric only records a started service, so it is run here, and only when the main
		// screen asked for it.
		if (service != null)
			Robolectric.buildService(NoticeService.class, service).create().startCommand(0, 1);
		final ViewGroup ads = (ViewGroup) main.findViewById(R.id.ad_layout);
		final View promotions = main.findViewById(R.id.up_adView);
		BackendTestCase.waitFor(() -> ads.getChildCount() > 0 && promotions.getVisibility() == View.VISIBLE);

		// the user's part, when asked: close the first-run guide, so the next start skips it
		View guideClose = main.findViewById(R.id.guide_close);
		// Boolean.getBoolean is true only when the property is the string "true".
		if (Boolean.getBoolean("easyqueue.close_guide") && guideClose.isShown())
			guideClose.performClick();

		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("EasyQueue is running against " + backend.url() + "; screen saved to target/start.png");
		System.out.println("Screen texts: " + BackendTestCase.texts(decor));
		// Lets work posted during the capture run before the app's files are copied back.
		shadowOf(Looper.getMainLooper()).idle();
		copy(data, saved);
		backend.stop();
	}

	private static void copy(Path from, Path to) throws Exception {
		// On a first start there is no saved directory, and nothing is restored.
		if (!Files.isDirectory(from))
			return;
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				// Directories are mirrored even when empty. Only .xml and .db files are copied,
				// overwriting any already there.
				if (Files.isDirectory(f))
					Files.createDirectories(target);
				else if (f.toString().endsWith(".xml") || f.toString().endsWith(".db"))
					Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
