/*
 * Decides at launch whether to show a code-entry screen or go straight to ProgramActivity, based
 * on the stored "mac_flag" preference. Once a code is typed and the network check passes, it reads
 * the device's ANDROID_ID into cpuFlag, passes both flags to ProgramActivity as extras and
 * finishes. An update check runs when the "showUpdate" preference is "true", and lifecycle events
 * are forwarded to SdkAgent.
 */
package com.meltavel.ptopphone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.agent.SdkAgent;
import com.meltavel.jjm.R;
import com.meltavel.ptopphone.update.AppContext;
import com.meltavel.ptopphone.update.UpdateChecker;
import com.meltavel.ptopphone.loader.ToastUtil;
import com.meltavel.ptopphone.loader.prefs.PrefStore;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button cancelButton;
	private Button loginButton;
	private EditText macEdit;
	/**
	 * "false" is the sentinel for "not set"; onCreate overwrites both flags from preferences
	 * before they are read.
	 */
	private String macFlag = "false";
	private String cpuFlag = "false";
	private String updateFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A stored value of "false", which is also the default when the key is absent, means no
		// code was saved, so the entry screen is shown.
		macFlag = PrefStore.getInstance(MainActivity.this).getString("mac_flag", "false");
		cpuFlag = PrefStore.getInstance(MainActivity.this).getString("cpu_flag", "false");

		if (macFlag.equals("false")) {
			setContentView(R.layout.main);
			cancelButton = findViewById(R.id.welcome_cancel);
			loginButton = findViewById(R.id.welcome_login);
			macEdit = findViewById(R.id.welcome_edit);
			cancelButton.setOnClickListener(this);
			loginButton.setOnClickListener(this);
		} else {

			// A stored cpu_flag is reused as is; only the "false" sentinel is replaced by the
			// ANDROID_ID.
			if (cpuFlag.equals("false")) {
				cpuFlag = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// startProgramActivity calls finish(), but onCreate still goes on to checkUpdate and
			// SdkAgent.init below.
			startProgramActivity();
		}
		checkUpdate();
		
		SdkAgent.init(MainActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SdkAgent.onPause(getApplicationContext());
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		SdkAgent.onResume(getApplicationContext());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(0, 0, 0, "Item 1");
		item.setIcon(android.R.drawable.ic_menu_add);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_login:

			// macFlag now holds the typed text, and that text is what is later sent as the
			// "mac_flag" extra.
			macFlag = macEdit.getText().toString();
			// getNetworkStatus returns marker strings; "macNull" and "netFailure" keep the user on
			// this screen, anything else proceeds.
			String status = AppContext.getNetworkStatus(macFlag, this);

			if (status.equals("macNull")) {
				ToastUtil.show(this, R.string.input_num_tips, Toast.LENGTH_SHORT);
				break;
			}
			if (status.equals("netFailure")) {
				ToastUtil.show(this, R.string.check_your_links, Toast.LENGTH_SHORT);
				break;
			}
			cpuFlag = Settings.Secure.getString(this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
			startProgramActivity();
			break;

		case R.id.welcome_cancel:
			// Ends the whole process, not just this activity.
			System.exit(0);
			break;

		}
	}

	/**
	 * Both flags travel as extras, and finish() removes this screen so Back does not return to it.
	 */
	private void startProgramActivity() {
		Intent intent = new Intent(MainActivity.this, ProgramActivity.class);
		intent.putExtra("cpu_flag", cpuFlag);
		intent.putExtra("mac_flag", macFlag);
		startActivity(intent);
		finish();
	}

	private void checkUpdate() {
		// The check runs when the key is absent, because the default is "true"; any other stored
		// value skips it.
		updateFlag = PrefStore.getInstance(MainActivity.this).getString("showUpdate", "true");
		if (updateFlag.equals("true")) {
			new UpdateChecker(this, true).checkUpdate();
		}
	}

}
