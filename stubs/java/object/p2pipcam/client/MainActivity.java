/*
 * Stand-in for the main screen of a second camera device SDK (object.p2pipcam.client.MainActivity,
 * a P2P IP-camera client), which is not served and needs a real camera. Nothing in the app starts
 * it; adapter/TimeAdapter only names it as a constructor parameter type (assigned to a Context), so
 * it is an Activity. This plain Activity just says on its screen what it stands in for.
 */
package object.p2pipcam.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 摄像头客户端主界面的替身: 只显示一行说明
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setPadding(24, 24, 24, 24);
		text.setText("摄像头客户端 (object.p2pipcam 摄像头 SDK) 的替身: 此构建没有该 SDK, 也没有摄像头");
		setContentView(text);
	}
}
