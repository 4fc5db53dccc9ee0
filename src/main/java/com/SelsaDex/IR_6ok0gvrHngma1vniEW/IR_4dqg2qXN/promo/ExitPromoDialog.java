/*
 * Reads a remote config that lists promoted apps as pipe-separated parallel columns, caches each
 * entry's image on a background thread, and uses the entries for exit dialogs, a promo screen or a
 * store link. One row whose package equals this app's own package configures this instance: it
 * sets the enabled flag and the per-placement weights. A shared cursor, index, rotates through the
 * rows across calls. pickIndex stores its choice in selected, which openStore and the click
 * listeners read later. If init fails before config is set, config stays null and every show path
 * takes its fallback branch.
 */
package com.SelsaDex.IR_6ok0gvrHngma1vniEW.IR_4dqg2qXN.promo;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.game.common.lifecycle.Releasable;
import com.game.core.io.AssetUtils;
import com.game.sdk.Strings;
import com.game.sdk.app.EventParams;
import com.game.sdk.app.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.config.RemoteConfig;

public class ExitPromoDialog implements Releasable
{
	/**
	 * Holds image URLs whose download is in progress; it is synchronized because caching threads
	 * from several instances add and remove entries concurrently.
	 */
	private static Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	/**
	 * Starts true and is cleared only when this app's own row in the config is marked disabled.
	 */
	private boolean enabled = true;
	private RemoteConfig config;
	/**
	 * Entry chosen by the last pickIndex call; openStore indexes urls with it, so a pick must come
	 * before any path that opens the store, including the dialog listeners.
	 */
	private int selected;
	/**
	 * Round-robin cursor kept in 0..length-1 and carried across calls, so successive picks rotate
	 * through the entries.
	 */
	private int index;
	/**
	 * packages, urls, imageNames and titles are parallel: position i of each describes the same
	 * promoted app.
	 */
	private String[] packages;
	private String[] urls;
	private String[] imageNames;
	private String[] titles;
	private String cacheDir;
	/**
	 * Maps a placement name to a percent chance; it is null when this app has no row or its value
	 * could not be parsed.
	 */
	private HashMap<String, Integer> weights;
	private com.game.sdk.app.Entry host;
	private com.game.sdk.features.callback.SettingCallback callback;
	
	public ExitPromoDialog(com.game.sdk.features.callback.SettingCallback callback,
			com.game.sdk.app.Entry host, String url)
	{
		this.host = host;
		this.callback = callback;
		init(url);
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private void init(String url)
	{
		// A null url leaves config null, so pickIndex returns -1 and showNextPromo returns false.
		if (url == null) return;
		
		// Without write permission on API 23 and up, images go under the app's own files path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && host.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			cacheDir = host.getFilesPath() + Strings.VALUES[8];
		}
		else
		{
			if (com.game.sdk.util.DeviceUtils.isStorageAvailable())
			{
				cacheDir = AssetUtils.getRootPath() + Strings.VALUES[8];
			}
			else
			{
				cacheDir = host.getFilesPath() + Strings.VALUES[8];
			}
		}

		try
		{
			config = new RemoteConfig(url);
			titles = loadArray(config, Strings.VALUES[9]);
			imageNames = loadArray(config, Strings.VALUES[10]);
			urls = loadArray(config, Strings.VALUES[11]);
			packages = loadArray(config, Strings.VALUES[12]);
			String[] enabledArray = loadArray(config, Strings.VALUES[13]);
			String[] weightsArray = loadArray(config, Strings.VALUES[14]);
			// The loop looks for this app's own row; its enabled and weights columns are indexed
			// by the same position i.
			String packageName = host.getAppPackage();
			
			for (int i = 0; i < packages.length; ++i)
			{
				if (packageName.equals(packages[i]))
				{
					enabled = enabledArray[i].equalsIgnoreCase(Strings.VALUES[15]);
					weights = parseWeights(weightsArray[i]);
					// The callback is told only when the feature is off; an enabled row sends
					// nothing.
					if (!enabled) callback.onSettingChanged(Strings.VALUES[7], false);
					break;
				}
			}
			
			// Downloads run on a new thread so init returns before any network work, and shows may
			// find images not yet cached.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					cacheImages(config);
				}
			}).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses "name:value" pairs joined by commas, e.g. "menu:30,exit:50" gives {menu=30, exit=50};
	 * the sentinel string, or any pair without a colon or a number, yields null for the whole map.
	 */
	private HashMap<String, Integer> parseWeights(String str)
	{
		try
		{
			if (!str.equals(Strings.VALUES[5]))
			{
				String[] array = str.split(",");
				HashMap<String, Integer> weights = new HashMap<String, Integer>(array.length);
			
				String[] weight;
				for (int i = 0; i < array.length; ++i)
				{
					weight = array[i].split(":");
					weights.put(weight[0], Integer.parseInt(weight[1]));
				}
			
				return weights;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	private String[] loadArray(RemoteConfig config, String name) throws Exception
	{
		// The pipe is escaped because split takes a regex in which a bare pipe means alternation;
		// "a|b|c" gives three elements.
		return config.getString(name).split("\\|");
	}
	
	private void cacheImages(RemoteConfig config)
	{
		if (config == null) return;
		
		try
		{
			String invalid = Strings.VALUES[16];
			String packageName;
			
			// Uses the same skip rules as pickIndex, so no image is fetched for an invalid row or
			// an app already installed.
			for (int i = 0; i < packages.length; ++i)
			{
				packageName = packages[i];
				if (packageName.equals(invalid) || imageNames[i].equals(invalid) || urls[i].equals(invalid)
					|| com.game.sdk.util.DeviceUtils.isPackageInstalled(host, packageName))
				{
					continue;
				}
				
				// The cache name comes from the image URL; showNextPromo and showDialog derive it
				// the same way to find the file.
				String filename = com.game.common.net.DownloadUtils.getFileName(imageNames[i]);
				File imageFile = new File(cacheDir, filename);
				if (!imageFile.exists())
				{
					File dir = imageFile.getParentFile();
					if (!dir.exists()) dir.mkdirs();
					
					String url = imageNames[i];
					try
					{
						// The static set is shared by every instance, so two caching threads do
						// not fetch the same image at once; a failed download is tried again later.
						if (downloading.add(url))
						{
							try
							{
								com.game.common.net.DownloadUtils.download(imageFile, url);
							}
							finally
							{
								downloading.remove(url);
							}
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}
	
	// Takes the next usable entry in turn; opens the promo screen only if its image is already cached.
	public boolean showNextPromo()
	{
		String LOG = Strings.VALUES[17];
		if (config == null || !enabled)
		{
			host.logEvent(LOG, new Object[] {Strings.VALUES[18]});
			return false;
		}
		
		try
		{
			String invalid = Strings.VALUES[16];
			String packageName;
			// The loop makes at most packages.length checks, advancing and wrapping index each
			// time; with 3 entries and index 2 it checks 2, 0 and 1.
			for (int i = 0; i < packages.length; ++i, ++index, index = index == packages.length ? 0 : index)
			{
				packageName = packages[index];
				if (packageName.equals(invalid) || imageNames[index].equals(invalid) || urls[index].equals(invalid)
					|| com.game.sdk.util.DeviceUtils.isPackageInstalled(host, packageName))
				{
					continue;
				}
				
				String filename = com.game.common.net.DownloadUtils.getFileName(imageNames[index]);
				File imageFile = new File(cacheDir, filename);
				if (imageFile.exists())
				{
					String url = urls[index];
					Intent promoIntent = new Intent();
					promoIntent.putExtra(Strings.VALUES[19], url);
					promoIntent.putExtra(Strings.VALUES[20], imageFile.getAbsolutePath());
					promoIntent.setClass(host, PromoActivity.class);
					host.startActivity(promoIntent);
					host.logEvent(LOG, new Object[] {url});
					// The cursor moves past the shown entry so the next call starts with the
					// following one.
					++index;
					index = index == packages.length ? 0 : index;
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached when every entry was skipped or none had a cached image.
		host.logEvent(LOG, new Object[] {Strings.VALUES[21]});
		return false;
	}
	
	/**
	 * Unlike showDialog, this goes straight to the store for the picked entry, or to the fallback
	 * site when there is none.
	 */
	public void show()
	{
		selected = pickIndex();
		if (selected != -1 && enabled)
		{
			openStore();
			host.logEvent(Strings.VALUES[22], EventParams.DEFAULT);
		}
		else
		{
			openFallbackSite();
		}
	}
	
	// Shows a promo with the chance (in percent) configured for this placement.
	public void maybeShow(String paramName)
	{
		// rand lies in 1..99; with a weight of 30 the promo fires only when rand is 1 through 29.
		int rand = 1 + (int) (Math.random() * 99);
		if (weights != null)
		{
			Integer weight = weights.get(paramName);
			if (weight != null && rand < weight)
			{
				selected = pickIndex();
				if (selected != -1 && enabled)
				{
					openStore();
					host.logEvent(Strings.VALUES[23], EventParams.DEFAULT);
				}
				else
				{
					openFallbackSite();
				}
			}
		}
	}
	
	private void openFallbackSite()
	{
		// The fixed site is used when no entry can be picked and by the more-games button.
		String siteUrl = "http://game.example";
		host.openUrl(siteUrl);
		host.logEvent(Strings.VALUES[24], new Object[] {siteUrl});
	}
	
	public void showDialog()
	{
		// The dialog cannot be dismissed by the back key or an outside touch, so one of its
		// buttons must close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, cancelListener);
		
		selected = pickIndex();
		if (selected != -1 && enabled)
		{
			builder.setPositiveButton(R.string.exit_game, exitListener);
			String filename = com.game.common.net.DownloadUtils.getFileName(imageNames[selected]);
			File imageFile = new File(cacheDir, filename);
			// Without a cached image the dialog shows the entry's title as text, with a store
			// button.
			if (!imageFile.exists())
			{
				builder.setNeutralButton(R.string.get_it_on_googleplay, googlePlayListener);
				builder.setTitle(R.string.exit_message);
				builder.setMessage(Strings.VALUES[25] + titles[selected]);
				builder.show();
				host.logEvent(Strings.VALUES[26], EventParams.DEFAULT);
			}
			else
			{
				builder.setNeutralButton(R.string.more_game, moreGamesListener);
				ImageView view = new ImageView(host);
				try
				{
					view.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
					view.setScaleType(ScaleType.FIT_XY);
					view.setOnClickListener(imageClickListener);
					AlertDialog dialog = builder.create();
					dialog.setView(view, 0, 0, 0, 0);
					// The button exists only once the dialog is shown, so its colour is set in the
					// show listener.
					dialog.setOnShowListener(new DialogInterface.OnShowListener()
					{
						@Override
						public void onShow(DialogInterface dialogInterface)
						{
							Button neutral = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
							neutral.setTextColor(Color.RED);
						}	
					});
					
					dialog.show();
					// The layout params are read after show() because the view has none until the
					// dialog attaches it; on a 1920-pixel-high display the image gets 1344 pixels.
					LayoutParams params = view.getLayoutParams();
					params.height = (int) (host.getDisplayHeight() * 0.7f);
					view.setLayoutParams(params);
					dialog.getWindow().setGravity(Gravity.CENTER);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					builder.setTitle(R.string.exit_message);
					builder.setMessage(Strings.VALUES[25] + titles[selected]);
					builder.show();
				}
				host.logEvent(Strings.VALUES[27], EventParams.DEFAULT);
			}
		}
		else
		{
			// With no usable entry, the dialog offers only exit, cancel and the fallback site.
			builder.setNeutralButton(R.string.more_game, moreGamesListener);
			builder.setPositiveButton(R.string.ok, exitListener);
			builder.setTitle(R.string.exit_message);
			builder.show();
			host.logEvent(Strings.VALUES[28], EventParams.DEFAULT);
		}
	}
	
	private DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			host.logEvent(Strings.VALUES[29], EventParams.DEFAULT);
			// The dialog is dismissed before the host exits the game.
			host.exitGame();
		}
	};
	
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			host.logEvent(Strings.VALUES[30], EventParams.DEFAULT);
			System.gc();
		}
	};
	
	/**
	 * Opens the store for the entry that showDialog chose, through selected.
	 */
	private OnClickListener imageClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			openStore();
			host.logEvent(Strings.VALUES[32], EventParams.DEFAULT);
		}		
	};
	
	private DialogInterface.OnClickListener moreGamesListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			openFallbackSite();
			host.logEvent(Strings.VALUES[31], EventParams.DEFAULT);
			System.gc();
		}
	};
	
	private DialogInterface.OnClickListener googlePlayListener = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
			openStore();
			host.logEvent(Strings.VALUES[32], EventParams.DEFAULT);
		}
	};
	
	// Round-robin over the entries, skipping invalid ones and apps already installed; -1 if none fits.
	private int pickIndex()
	{
		if (config == null)
		{
			return -1;
		}
		
		int selectedIndex = -1;
		String invalid = Strings.VALUES[16];
		String packageName;

		for (int i = 0; i < packages.length; ++i, ++index, index = index == packages.length ? 0 : index)
		{
			packageName = packages[index];
			if (packageName.equals(invalid) || imageNames[index].equals(invalid) || urls[index].equals(invalid)
				|| com.game.sdk.util.DeviceUtils.isPackageInstalled(host, packageName))
			{
				continue;
			}
			
			selectedIndex = index;
			break;
		}
		
		if (selectedIndex != -1)
		{
			++index;
			index = index == packages.length ? 0 : index;
		}
		
		return selectedIndex;
	}
	
	private void openStore()
	{
		// Reads selected, which the last pickIndex call set.
		String url = urls[selected];
		if (com.game.sdk.util.DeviceUtils.canOpenStore(host))
		{
			try
			{
				// The URI is the configured URL plus a suffix and this app's package name, and the
				// intent targets one fixed activity component.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + Strings.VALUES[33]
					+ host.getPackageName()));
				intent.setClassName(Strings.VALUES[34], Strings.VALUES[35]);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				host.startActivity(intent);
				host.logEvent(Strings.VALUES[36], new Object[] {url});
			}
			catch (Exception e)
			{
				// If that activity cannot be started, the bare configured URL opens through the
				// host instead.
				host.openUrl(url);
			}
		}
		else
		{
			host.openUrl(url);
		}
	}

	@Override
	public void release()
	{
		// Once config is null, showNextPromo returns false and pickIndex returns -1; weights, host
		// and callback are kept.
		config = null;
		imageNames = null;
		titles = null;
		urls = null;
		cacheDir = null;
		packages = null;
		exitListener = null;
		cancelListener = null;
		moreGamesListener = null;
		imageClickListener = null;
		googlePlayListener = null;
	}
}
