/*
 * Wraps one Volley DiskBasedCache rooted in the app cache directory. It offers lookups that return
 * null on a miss, plus raw entry storage and a full clear. The instance is built on the first
 * getInstance call, so the Utils context must already be available by then.
 */
package com.alsavik.questionbank.cache;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.alsavik.questionbank.utils.Utils;

import java.io.File;

public class CacheManager {
	private static final String TAG = CacheManager.class.getSimpleName();
	private final DiskBasedCache diskBasedCache = new DiskBasedCache(Utils.getInstance().getContext().getCacheDir());

	private CacheManager() {
	}

	/**
	 * The JVM initialises this holder class once, on first access, which yields one shared
	 * instance without explicit locking.
	 */
	private static class UtilsHolder {
		public static final CacheManager instance = new CacheManager();
	}

	public static CacheManager getInstance() {
		return UtilsHolder.instance;
	}

	public DiskBasedCache getDiskCache() {
		return diskBasedCache;
	}

	public File getCacheFile(String fileName) {
		return new File(Utils.getInstance().getContext().getCacheDir(), fileName);
	}

	public String getStringCache(final String cacheKey) {
		Cache.Entry entry = diskBasedCache.get(cacheKey);
		if (entry == null) {
			return null;
		}
		// The entry bytes are decoded with the platform default charset.
		String result = new String(entry.data);
		return result;
	}

	public byte[] getByteCache(String cacheKey) {
		Cache.Entry entry = diskBasedCache.get(cacheKey);
		return entry != null ? entry.data : null;
	}

	public void addCache(String cacheKey, Cache.Entry dataEntry) {
		diskBasedCache.put(cacheKey, dataEntry);
	}

	public void clear() {
		diskBasedCache.clear();
	}
}
