/*
 * Drives the profile tab of a logged-in main screen against the shared test server. The first test
 * checks the profile request's person key, the person data and tiles on screen, and the grid size.
 * It then checks that a tile opens the record query screen with its command and approval type. The
 * second test checks that the salary tile asks for a password, starts nothing on a wrong one, and
 * opens the pay screen for the person on the right one.
 */
package app.menu;

import static com.meldabex.cphr.AppDriver.*;
import static com.meldabex.message.HrDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.meldabex.cphr.MainActivity;
import com.meldabex.cphr.R;
import com.meldabex.person.PersonQueryActivity;
import com.meldabex.person.PersonQueryPayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The profile tab and the salary behind the password check. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {

	private StandInServer server;

	@BeforeClass
	public static void startServer() {
		StandInServer.shared();
	}

	@Before
	public void setUp() {
		server = server();
	}

	/**
	 * Finds a tile by its title so the tests do not hard-code grid positions, which shift when
	 * config tiles are added. When the title is absent it fails the test instead of returning an
	 * index.
	 */
	private static int tile(GridView grid, String title) {
		for (int i = 0; i < grid.getCount(); i++)
			if (title.equals(((AppEntry) grid.getItemAtPosition(i)).title))
				return i;
		throw new AssertionError("no tile " + title);
	}

	@Test
	public void profileShowsPersonAndTilesAndOpensRecords() throws Exception {
		MainActivity main = login(server);
		PersonInfoFragment tab = tab(main, R.id.tab_profile, PersonInfoFragment.class);
		StandInServer.Request r = decoded(server, "/SysYGZZ/modapp/app.do?cmd=xxcx_grxx2", 1);
		assertEquals("1001A1100000000231", r.payload.optString("pk_psnbasdoc"));
		GridView grid = (GridView) tab.getView().findViewById(R.id.person_apps);
		layout(tab.getView());
		String shown = String.join("|", texts(tab.getView()));
		// The joined screen text is the assertion message, so a failure shows everything that was
		// displayed.
		assertTrue(shown, shown.contains("张伟") && shown.contains("示例分公司") && shown.contains("基本资料") && shown.contains("薪酬"));
		assertEquals(14, grid.getCount()); // with the config's two tiles

		// The click goes to the index that tile() found; the extras are then read from the next
		// started activity.
		shadowOf(grid).performItemClick(tile(grid, "家庭"));
		Intent next = next(PersonQueryActivity.class);
		assertEquals(13, next.getIntExtra("command", 0));
		assertEquals(3, next.getIntExtra("approve_type", 0));
	}

	@Test
	public void salaryNeedsThePasswordThenShowsPay() throws Exception {
		MainActivity main = login(server);
		PersonInfoFragment tab = tab(main, R.id.tab_profile, PersonInfoFragment.class);
		GridView grid = (GridView) tab.getView().findViewById(R.id.person_apps);
		shadowOf(grid).performItemClick(tile(grid, "薪酬"));
		idle();
		// The idle beforehand lets the click's queued work run, so the dialog fragment has been
		// added by the time it is looked up by tag.
		DialogFragment verify = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("验证");
		assertNotNull(verify);
		EditText password = (EditText) verify.getDialog().findViewById(2131296710);
		password.setText("wrong-pass1");
		verify.getDialog().findViewById(2131296720).performClick();
		// After the wrong password, the error dialog shows and no activity may have been started.
		await("wrong password", () -> dialog() != null && screen(main).contains("您的密码输入错误"));
		assertEquals(null, nextStarted());

		// The same dialog is still open after the failed try, so the correct password goes into
		// the same field and the same button is clicked again.
		password.setText(PASSWORD);
		verify.getDialog().findViewById(2131296720).performClick();
		Intent pay = next(PersonQueryPayActivity.class);
		assertTrue(pay.getBooleanExtra("isperson", false));
		assertEquals("0100231", pay.getStringExtra("psncode"));
	}
}
