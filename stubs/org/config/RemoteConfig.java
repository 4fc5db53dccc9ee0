// Stand-in for the remote-config library: reads the config at a URL as java.util.Properties.
package org.config;

import java.io.InputStream;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Properties;

public class RemoteConfig {
	private final Properties properties = new Properties();

	/** Reads the URL's content on a short-lived thread (Android forbids network on the main thread) and waits for it. */
	public RemoteConfig(final String url) throws Exception {
		final Exception[] error = new Exception[1];
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					properties.load(in);
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		reader.start();
		reader.join();
		if (error[0] != null) {
			throw error[0];
		}
	}

	public String getString(String name) {
		String value = properties.getProperty(name);
		if (value == null) {
			throw new NoSuchElementException(name);
		}
		return value;
	}
}
