/*
 * Checks that a sign-in made on the work tab appears in the record tab. The test logs in at the
 * office location at 08:55:00 and opens the record tab first, so its fragment exists. It switches
 * to the work tab, waits for a location fix read from a private field, taps the first section's
 * sign-in button and dismisses the success dialog. It then returns to the record tab and reads the
 * list's row texts.
 */
package l1;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.layout;
import static com.meldabex.message.HrDriver.tab;
import static com.meldabex.work.WorkDriver.*;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;
import com.meldabex.work.AttendanceFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Record tab: the sign-in just made on the work tab is listed, newest first. */
@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	@After
	public void tearDown() {
		// Clears the app.location system property so that a location used here does not reach the
		// next test.
		System.clearProperty("app.location");
	}

	@Test
	public void signInOnWorkTabShowsInRecordTab() throws Exception {
		MainActivity main = login(server, AT_OFFICE, "08:55:00");
		// Keeps this fragment instance; the same one is read after switching back, so its list
		// must refresh itself.
		RecordFragment records = tab(main, R.id.tab_record, RecordFragment.class);
		main.findViewById(R.id.tab_work).performClick();
		AttendanceFragment work = loadedTab(server, main);
		// currentLatLng is private, so it is read by reflection.
		java.lang.reflect.Field fix = AttendanceFragment.class.getDeclaredField("currentLatLng");
		fix.setAccessible(true);
		await("location fix", () -> {
			try {
				// A latitude above 1 rules out a missing or all-zero fix before signing in.
				return fix.get(work) != null && fix.get(work).getClass().getField("latitude").getDouble(fix.get(work)) > 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		ListView sections = (ListView) work.getView().findViewById(R.id.listView);
		rowButton(sections, 0, R.id.onDutyButton).performClick();
		await("signed in", () -> screen(main).contains("您已正常签到！"));
		dialog().dismiss();

		tab(main, R.id.tab_record, RecordFragment.class);
		ListView list = (ListView) records.getView().findViewById(R.id.record_list);
		// Forces a layout so the list's rows exist before their texts are read.
		layout(list);
		String shown = String.join("|", texts(list));
		assertTrue(shown, shown.contains("签到  已签到"));
	}
}
