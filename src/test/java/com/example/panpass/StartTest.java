/*
 * Checks two start-up paths under Robolectric. With no server running, the launcher activity still
 * hands over to Login and finishes itself. With only the user name filled in, tapping login shows
 * a warning toast, leaves the button usable and starts nothing. The second test runs its own
 * server and stops it in a finally block.
 */
package com.example.panpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.example.panpass.feiheapp.Login;
import com.example.panpass.feiheapp.LogoActivity;
import com.example.panpass.feiheapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startWithServerUnreachableEndsOnLogin() throws Exception {
		Activity logo = AppDriver.launch();
		assertTrue(logo instanceof LogoActivity);
		Login login = AppDriver.next(logo, Login.class);
		assertTrue(logo.isFinishing());
		assertEquals("登录", ((android.widget.TextView) login.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void loginWithAnEmptyFieldSendsNothing() throws Exception {
		StoreServer server = AppDriver.startServer();
		try {
			// Starting Login directly skips the launcher; the password field is left empty, which
			// is the case under test.
			Login login = AppDriver.start(Login.class, null);
			((EditText) login.findViewById(R.id.login_et_user)).setText("zhangwei");
			AppDriver.click(login, R.id.login_btn_log);
			assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
			assertTrue(login.findViewById(R.id.login_btn_log).isClickable());
			// a request sent would come back as the server's answer to a wrong password
			Thread.sleep(500);
			AppDriver.waitFor(() -> true);
			// Exactly one toast means no server answer arrived after the warning, and no started
			// activity means the screen never moved on.
			assertEquals(1, ShadowToast.shownToastCount());
			assertNull(shadowOf(login).getNextStartedActivity());
		} finally {
			server.stop();
		}
	}
}
