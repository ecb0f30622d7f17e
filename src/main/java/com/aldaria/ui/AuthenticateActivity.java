package com.aldaria.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldaria.settings.AboutSettings;
import com.tian.yybs.R;

/**
 * Shown when the licence server gives no licence: the device ID a licence is bound to, and the
 * way to the purchase page.
 */
public class AuthenticateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.authenticate);
		TextView message = new TextView(this);
		message.setText(getString(R.string.authenticate_not_licensed, getLicenceDeviceId()));
		Button buy = new Button(this);
		buy.setText(R.string.pref_buy);
		buy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(AboutSettings.getAldaRiaROMIntent());
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(message);
		layout.addView(buy);
		setContentView(layout);
	}

	/** The IMEI, else the Wi-Fi MAC without colons. */
	private String getLicenceDeviceId() {
		String id = null;
		try {
			id = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
		}
		if (id == null || id.trim().length() == 0) {
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			id = wifi.getConnectionInfo().getMacAddress().replace(":", "");
		}
		return id;
	}
}
