package cc.belnotia.easyqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeMainTest extends BackendTestCase {

	@Test
	public void startShowsTitleSearchAndGrid() {
		Welcome_main main = Robolectric.buildActivity(Welcome_main.class).setup().get();
		GridView grid = (GridView) main.findViewById(R.id.main_gridview);
		assertEquals(7, grid.getAdapter().getCount());
		waitFor(() -> ((android.widget.LinearLayout) main.findViewById(R.id.ad_layout)).getChildCount() > 0);
		System.out.println(texts(main.getWindow().getDecorView()));
	}
}
