/*
 * Full-screen page that shows the text passed in the desc intent extra in a scrollable TextView.
 */
package com.youku.tv.app.market.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.youku.tv.app.market.R;

public class DetailFullDescActivity extends BaseMarketActivity {

	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail_fulldesc);
		
		tv = (TextView) findViewById(R.id.desc);
		// The scrolling movement method lets the view scroll text longer than its height; a
		// missing extra gives null, which leaves the view empty.
		tv.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		String desc = getIntent().getStringExtra("desc");
	
		
		tv.setText(desc);
		tv.setSelected(true);
		
	}
}
