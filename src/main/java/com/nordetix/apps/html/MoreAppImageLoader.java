package com.nordetix.apps.html;

import com.nordetix.rcad.util.ThreadPoolHelper;

import java.io.File;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Downloads the more-apps page's images into the temporary directory (once per URL) and tells
 * every listener, on the pool's thread, where each one is.
 */
public class MoreAppImageLoader {

	public interface ImageLoadingListener {

		void onImageLoadFailed(String url);

		/**
		 * @param localPath
		 *            the image's local file path
		 */
		void onImageLoaded(String url, String localPath);
	}

	/**
	 * One loader shared by every page.
	 */
	private static MoreAppImageLoader mInstance;

	/**
	 * Copy-on-write, so the pool's thread can iterate while listeners are added or removed on
	 * another thread.
	 */
	private final Set<ImageLoadingListener> mListeners = new CopyOnWriteArraySet<ImageLoadingListener>();

	private MoreAppImageLoader() {
	}

	public static synchronized MoreAppImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new MoreAppImageLoader();
		}
		return mInstance;
	}

	public void addImageLoadingListener(ImageLoadingListener listener) {
		mListeners.add(listener);
	}

	public void removeImageLoadingListener(ImageLoadingListener listener) {
		mListeners.remove(listener);
	}

	public void loadImage(final String url) {
		ThreadPoolHelper.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				File file = DownloadTask.localFile(url, ".img");
				// Creates "more_apps" in the temporary directory, since save() writes into it
				// without creating it.
				file.getParentFile().mkdirs();
				// Any existing file is used whatever its size; save() deletes a failed download,
				// so a later call tries again.
				boolean loaded = file.exists() || DownloadTask.save(url, file);
				// Every listener hears of every image, not only the one that asked, so listeners
				// must filter by URL.
				for (ImageLoadingListener listener : mListeners) {
					if (loaded) {
						listener.onImageLoaded(url, file.getAbsolutePath());
					} else {
						listener.onImageLoadFailed(url);
					}
				}
			}
		});
	}
}
