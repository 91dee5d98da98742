import com.fennoto.common.market.AppDriver;
import com.fennoto.common.market.LoginActivity;
import com.fennoto.common.market.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -o -q test-compile exec:exec@start): starts the stand-ins, opens the launcher,
 * logs in as demo/123456, prints each screen's texts, writes target/login.png and target/main.png, then
 * taps 退出 on the main menu, which ends the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		LoginActivity login = AppDriver.launch();
		System.out.println("登录界面: " + AppDriver.texts(login));
		AppDriver.screenshot(login, "target/login.png");
		MainActivity main = AppDriver.logIn("demo", "123456");
		// logIn returns null when no next screen was started, meaning the login did not go
		// through.
		if (main == null) throw new AssertionError("login failed");
		// Lets replies queued after login reach the main menu before its texts and screenshot.
		AppDriver.idle(1000);
		System.out.println("主菜单: " + AppDriver.texts(main));
		AppDriver.screenshot(main, "target/main.png");
		System.out.println("截图: target/login.png target/main.png；点击 退出");
		// Item 4 comes after the four list entries 0 to 3; texts() above laid the grid out, so
		// child 4 exists.
		android.widget.GridView grid = (android.widget.GridView) AppDriver.view(main, "GridView");
		grid.performItemClick(grid.getChildAt(4), 4, 4);
	}
}
