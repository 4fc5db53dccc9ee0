/*
 * Launcher activity that ties the payment controller and the exit promo into the activity
 * lifecycle and offers small helpers for paths, links, events and exit. onCreate creates the
 * controller, attaches it to this activity and starts it. The controller then receives each
 * lifecycle step, and it is released with the promo in onDestroy. The back key shows the promo
 * dialog instead of leaving.
 */
package com.game.sdk.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.IR_64cGo.billing.PurchaseController;
import com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.promo.ExitPromoDialog;
import com.app.common.util.AssetUtils;
import com.game.sdk.features.callback.SettingCallback;

/** The launcher activity: starts the billing plug-in and the exit promo. */
public class Entry extends com.app.sdk.entry.Entry implements SettingCallback
{
	PurchaseController purchaseController;
	ExitPromoDialog exitPromoDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Done first so that any later code opening assets through AssetUtils finds a context.
		AssetUtils.init(getApplicationContext());
		purchaseController = new PurchaseController();
		// onCreate has to run before initializeAsync, since it gives the controller its host.
		purchaseController.onCreate(this);
		purchaseController.initializeAsync();
		exitPromoDialog = new ExitPromoDialog(this, this, getString(R.string.promo_url));
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		purchaseController.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		purchaseController.onResume();
	}

	@Override
	protected void onPause()
	{
		// Pause and stop notify the controller before the superclass, the reverse of start and
		// resume.
		purchaseController.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		purchaseController.onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		purchaseController.onSaveState(this);
	}

	@Override
	public void onBackPressed()
	{
		// Back never finishes the activity directly; the dialog decides whether to leave.
		exitPromoDialog.showDialog();
	}

	@Override
	protected void onDestroy()
	{
		// The controller and the promo are released before the superclass tears the activity down.
		purchaseController.release();
		exitPromoDialog.release();
		super.onDestroy();
	}

	public String getFilesPath()
	{
		return getFilesDir().getAbsolutePath();
	}

	public String getAppPackage()
	{
		return getPackageName();
	}

	public void logEvent(String name, Object[] params)
	{
		report(name, params);
	}

	public void openUrl(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void exitGame()
	{
		finish();
	}

	public int getDisplayHeight()
	{
		return getResources().getDisplayMetrics().heightPixels;
	}

	@Override
	public void onSettingChanged(String name, boolean value)
	{
		// Each setting is stored as a boolean under its own name in this activity's private
		// preferences, written asynchronously by apply.
		getPreferences(MODE_PRIVATE).edit().putBoolean(name, value).apply();
	}
}
