/*
 * Shows, full screen, an image decoded from a file path in the launching intent; one tap opens the
 * intent's URL in a viewer and closes this screen.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.promo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.Strings;

/** Shows a cached promo image; a tap opens the promo's URL. */
public class PromoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Both extras are read under keys from Strings.VALUES, so the launching code must use the
		// same entries; the URL is captured once for the click listener.
		final String url = getIntent().getStringExtra(Strings.VALUES[19]);
		ImageView view = new ImageView(this);
		view.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra(Strings.VALUES[20])));
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				// Finishing after starting the viewer means the promo is gone when the user
				// returns.
				finish();
			}
		});
		setContentView(view);
	}
}
