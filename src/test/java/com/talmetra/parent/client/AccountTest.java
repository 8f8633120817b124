package com.talmetra.parent.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.talmetra.parent.client.module.UserModule;
import com.talmetra.parent.client.ui.LoginActivity_;
import com.talmetra.parent.client.ui.RegActivity;
import com.talmetra.parent.client.ui.RegActivity_;
import com.talmetra.parent.client.util.SharedUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

	private static void fill(android.app.Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Fills the form on a new register screen and taps register. Input toasts appear at once,
	 * while server replies need waiting.
	 */
	private RegActivity_ register(String email, String name, String pwd, String repwd) {
		RegActivity_ reg = Robolectric.buildActivity(RegActivity_.class).setup().get();
		fill(reg, R.id.uEmailText, email);
		fill(reg, R.id.uNameText, name);
		fill(reg, R.id.pwdText, pwd);
		fill(reg, R.id.repwdText, repwd);
		reg.findViewById(R.id.regBtn).performClick();
		return reg;
	}

	@Test
	public void registerRefusesBadInput() {
		// Each call leaves exactly one field bad, so the latest toast must name that field.
		register("a@b.cn", "", "1", "1");
		assertEquals("用户名不能为空！", lastToast());
		register("", "n", "1", "1");
		assertEquals("email不能为空！", lastToast());
		register("not-an-email", "n", "1", "1");
		assertEquals("email不合法！", lastToast());
		register("a@b.cn", "n", "", "1");
		assertEquals("登陆密码不能为空！", lastToast());
		register("a@b.cn", "n", "1", "");
		assertEquals("确认密码不能为空！", lastToast());
		RegActivity_ reg = register("a@b.cn", "n", "123", "124");
		assertEquals("两次输入密碼不同", lastToast());
		assertEquals("", ((EditText) reg.findViewById(R.id.pwdText)).getText().toString());
		assertEquals("", ((EditText) reg.findViewById(R.id.repwdText)).getText().toString());
	}

	/**
	 * Register is reached from login. On REGOKRESULT, login closes itself so that only main
	 * remains.
	 */
	@Test
	public void registerStoresTheParentAndOpensMainThenClosesLogin() throws Exception {
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		login.findViewById(R.id.regBtn).performClick();
		Intent toReg = shadowOf(login).getNextStartedActivity();
		assertEquals(RegActivity_.class.getName(), toReg.getComponent().getClassName());

		String email = unique("reg") + "@example.com";
		RegActivity_ reg = register(email, unique("name"), "secret", "secret");
		Intent main = waitForStarted(reg);
		assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
		assertTrue(reg.isFinishing());
		assertEquals(RegActivity.REGOKRESULT, shadowOf(reg).getResultCode());
		Application app = RuntimeEnvironment.getApplication();
		// Registering also logs in: the new user id, the typed email and password, and remember
		// are all stored.
		assertTrue(SharedUtils.getUserID(app) > 0);
		UserModule stored = SharedUtils.readUserModule(app);
		assertEquals(email, stored.getUserEmail());
		assertEquals("secret", stored.getUserPasswd());
		assertTrue(SharedUtils.readRemember(app));

		// Robolectric does not pass results between screens, so the register result is handed to
		// login here.
		shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerShowsTheServersMessageForATakenEmailOrName() throws Exception {
		String email = unique("taken") + "@example.com";
		String name = unique("taken");
		// The first registration must finish before the duplicates are tried, or the email and
		// name are not yet taken.
		waitForStarted(register(email, name, "pw", "pw"));
		// Same email with a new name, then same name with a new email; each duplicate gets its own
		// server message.
		register(email, unique("other"), "pw", "pw");
		waitForToast("邮箱已存在");
		register(unique("other") + "@example.com", name, "pw", "pw");
		waitForToast("用户名已存在");
	}

	private LoginActivity_ login(String email, String pwd, boolean remember) {
		LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		fill(login, R.id.uNameText, email);
		fill(login, R.id.pwdText, pwd);
		if (remember) {
			login.findViewById(R.id.rememberLogin).performClick();
		}
		login.findViewById(R.id.loginBtn).performClick();
		return login;
	}

	@Test
	public void loginRefusesBadInputAndAWrongPassword() throws Exception {
		login("", "pw", false);
		assertEquals("用户名不能为空！", lastToast());
		// Login checks the name field as an email, so a plain name is refused as an invalid email.
		login("nobody", "pw", false);
		assertEquals("email不合法！", lastToast());
		login("a@b.cn", "", false);
		assertEquals("登陆密码不能为空！", lastToast());

		String email = unique("wrong") + "@example.com";
		registerParent(email, "right");
		LoginActivity_ login = login(email, "wrong", false);
		waitForToast("密码错误");
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		// -1 is the stored user id when no one is logged in.
		assertEquals(-1, SharedUtils.getUserID(login));
	}

	@Test
	public void rememberedLoginFillsTheFormAndLogsInOnTheNextStart() throws Exception {
		String email = unique("remember") + "@example.com";
		int userId = registerParent(email, "pw1");
		LoginActivity_ first = login(email, "pw1", true);
		assertEquals(MainActivity_.class.getName(),
				waitForStarted(first).getComponent().getClassName());
		assertEquals(userId, SharedUtils.getUserID(first));

		// Logs out but keeps the remembered form, so a new login screen fills it in and logs in by
		// itself.
		SharedUtils.saveUserID(first, -1);
		LoginActivity_ next = Robolectric.buildActivity(LoginActivity_.class).setup().get();
		assertEquals(email, ((EditText) next.findViewById(R.id.uNameText)).getText().toString());
		assertEquals("pw1", ((EditText) next.findViewById(R.id.pwdText)).getText().toString());
		assertEquals(MainActivity_.class.getName(),
				waitForStarted(next).getComponent().getClassName());
		assertEquals(userId, SharedUtils.getUserID(next));
	}
}
