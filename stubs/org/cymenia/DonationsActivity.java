// Stand-in for the donations (billing) screen: no payment can be made, it always answers unpaid.
package org.cymenia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class DonationsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Donations are not available.");
		setContentView(text);
	}
}
