/*
 * Manages storage for downloaded package files in the app's external and internal file
 * directories. Two static counters hold the bytes still to be written by unfinished downloads on
 * each storage. getClaimedSize rebuilds them from the download service, getApkRoot adds each new
 * reservation, and remove subtracts a task's remaining bytes. Free-space figures subtract these
 * claims and keep 200 MB of internal storage in reserve. init caches total capacity, rebuilds
 * claims and starts a background sweep that deletes apk-folder files no known task owns.
 */
package com.youku.tv.app.packagedownloadcomponent.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.downloadcomponent.data.DownloadResult;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	public final static String APK_DIR = "apk";
	
	// 200MB
	private static final long MIN_INTERNAL_SPACE = 209715200;
	/**
	 * Reset to 0 and recomputed by getClaimedSize, so reservations added by getApkRoot last only
	 * until the next rebuild.
	 */
	private static long claimedInternalSize = 0;
	private static long claimedExternalSize = 0;
	/**
	 * Cached by init; it stays 0 until init runs.
	 */
	private static long totalSize = 0;

	/**
	 * Example: 1,000 MB usable external, 300 MB usable internal (100 MB after the reserve) and 150
	 * MB claimed in total give 950 MB. Results below zero become 0.
	 */
	public static long getFreeSpace(Context ctx) {
		long externalSpace = 0;
		boolean exist = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			exist = true;
		}
		if (exist) {
			externalSpace = getUseAbleSpace(getExternAppRoot(ctx));
		}
		long internalSpace = getUseAbleSpace(getInternAppRoot(ctx))
				- MIN_INTERNAL_SPACE;
		if (internalSpace < 0) {
			internalSpace = 0;
		}
		getClaimedSize(ctx);
		long retSize = internalSpace + externalSpace - claimedExternalSize
				- claimedInternalSize;
		if (retSize < 0) {
			retSize = 0;
		}
		return retSize;
	}

	/**
	 * Only the root that prefixes the file path is adjusted, with external checked first; a path
	 * under neither root leaves both counters unchanged.
	 */
	public static void remove(Context ctx, DownloadResult o) {
		if (o == null || TextUtils.isEmpty(o.getFilePath())) {
			return;
		}
		boolean exist = false;
		File externVideoRoot = getExternAppRoot(ctx);
		File internVideoRoot = getInternAppRoot(ctx);

		boolean externValid = false;
		if (externVideoRoot != null && externVideoRoot.exists()
				&& externVideoRoot.isDirectory()) {
			externValid = true;
		}

		boolean internValid = false;
		if (internVideoRoot != null && internVideoRoot.exists()
				&& internVideoRoot.isDirectory()) {
			internValid = true;
		}
		long currentSize = o.getCurrentSize();
		long totalSize = o.getTotalSize();

		if (externValid
				&& o.getFilePath().startsWith(externVideoRoot.getAbsolutePath())) {
			// Releases the bytes this task still had left, the same amount getClaimedSize counted
			// for it.
			claimedExternalSize -= totalSize - currentSize;
			exist = true;
		}

		if (!exist && internValid
				&& o.getFilePath().startsWith(internVideoRoot.getAbsolutePath())) {
			claimedInternalSize -= totalSize - currentSize;
		}
	}

	public static void init(final Context ctx) {
		totalSize = 0;
		boolean exist = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			exist = true;
		}
		if (exist) {
			totalSize += getTotalSpace(getExternAppRoot(ctx));
		}
		long internalSpace = getTotalSpace(getInternAppRoot(ctx))
				- MIN_INTERNAL_SPACE;
		if (internalSpace < 0) {
			internalSpace = 0;
		}
		totalSize += internalSpace;
		getClaimedSize(ctx);
		// The sweep runs on its own thread, so init returns without waiting for directory listings
		// and deletions.
		new Thread(new Runnable() {
			@Override
			public void run() {
				cleanDownloadFolder(ctx);
			}
		}).start();
	}

	/**
	 * Collects every entry in both apk folders and deletes each one whose File equals no existing
	 * task file. If the service reports no tasks, nothing is deleted. Exceptions are printed and
	 * end the sweep.
	 */
	private static void cleanDownloadFolder(Context ctx) {
		AppManagementService dts = AppManagementService.getInstance();
		if (dts != null) {
			try {
				File externVideoRoot = new File(getExternAppRoot(ctx), APK_DIR);
				File internVideoRoot = new File(getInternAppRoot(ctx), APK_DIR);
				List<File> unknownApks = new ArrayList<File>();
				if (externVideoRoot != null && externVideoRoot.exists()
						&& externVideoRoot.isDirectory()) {
					File[] files = externVideoRoot.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							unknownApks.add(files[i]);
						}
					}
				}
				if (internVideoRoot != null && internVideoRoot.exists()
						&& internVideoRoot.isDirectory()) {
					File[] files = internVideoRoot.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							unknownApks.add(files[i]);
						}
					}
				}

				List<DownloadResult> dowloadObject = null;
				if (CollectionUtil.isNotEmpty(unknownApks)) {
					dowloadObject = dts.getAllTasks();
					if (CollectionUtil.isNotEmpty(dowloadObject)) {
						for (int i = 0; i < unknownApks.size(); i++) {
							File unknownApk = unknownApks.get(i);
							boolean needDelete = true;
							for (DownloadResult dl : dowloadObject) {
								String filePath = dl.getFilePath();
								if (TextUtils.isEmpty(filePath)) {
									continue;
								}
								File downloadedFile = new File(filePath);
								// Only task files that still exist on disk protect a matching
								// entry.
								if (downloadedFile != null
										&& downloadedFile.exists()) {
									if (downloadedFile.equals(unknownApk)) {
										needDelete = false;
										break;
									}
								}
							}
							if (needDelete) {
								unknownApk.delete();
							}
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void getClaimedSize(Context ctx) {
		claimedExternalSize = 0;
		claimedInternalSize = 0;
		List<DownloadResult> downloadList = AppManagementService.getInstance().getAllRemainningTasks();
		if (CollectionUtil.isNotEmpty(downloadList)) {
			File externVideoRoot = getExternAppRoot(ctx);
			File internVideoRoot = getInternAppRoot(ctx);
			boolean externValid = false;
			if (externVideoRoot != null && externVideoRoot.exists()
					&& externVideoRoot.isDirectory()) {
				externValid = true;
			}
			boolean internValid = false;
			if (internVideoRoot != null && internVideoRoot.exists()
					&& internVideoRoot.isDirectory()) {
				internValid = true;
			}
			for (DownloadResult o : downloadList) {
				long currentSize = o.getCurrentSize();
				long totalSize = o.getTotalSize();
				// Tasks already complete by size, or marked finished, claim nothing.
				if (currentSize >= totalSize) {
					continue;
				}
				if (o.getState() == DownloadResult.DOWNLOAD_STATE.STATE_FINISHED) {
					continue;
				}
				boolean exist = false;
				// A path under the external root is counted there only, never also on internal.
				if (externValid
						&& o.getFilePath().startsWith(
								externVideoRoot.getAbsolutePath())) {
					exist = true;
					claimedExternalSize += totalSize - currentSize;
				}
				if (!exist
						&& internValid
						&& o.getFilePath().startsWith(
								internVideoRoot.getAbsolutePath())) {
					claimedInternalSize += totalSize - currentSize;
				}
			}
		}
	}

	/**
	 * Picks a download directory with room for the requested size,
	 * preferring external storage.
	 */
	public static String genDownloadDir(Context ctx, long size) {
		// getApkRoot also adds size to the chosen storage's claim, so calling this reserves space;
		// null means neither storage has room.
		String downloadTempDir = null;
		File rootFile = getApkRoot(ctx, size);
		if (rootFile == null) {
			return null;
		}
		downloadTempDir = rootFile.getAbsolutePath();
		return downloadTempDir;
	}

	public static File genDownloadFile(Context ctx, String downloadID, long size) {
		File f = null;
		// A known download whose file still exists is returned as it is, with no new reservation
		// and no chmod.
		if(AppManagementService.getInstance()!=null){
			DownloadResult dr = AppManagementService.getInstance().getDownloadResult(downloadID);
			if(dr!=null){
				String filePath = dr.getFilePath();
				if(!TextUtils.isEmpty(filePath)){
					f = new File(filePath);
					if(f.exists()){
						return f;
					}
				}
			}
		}
		// Claims are rebuilt from the service before reserving, so the choice reflects the current
		// unfinished tasks.
		getClaimedSize(ctx);
		File rootFile = getApkRoot(ctx, size);
		if (rootFile == null) {
			return null;
		}
		// The file is named by the download ID alone, inside the chosen apk folder.
		f = new File(rootFile,downloadID);
		if (f != null) {
			try {
				grant(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
	
	/**
	 * External storage wins when mounted and its usable space is strictly more than the claims
	 * plus the request. Example: 500 MB free, 100 MB claimed and 50 MB requested picks external
	 * and raises the claim to 150 MB; otherwise internal storage is tried.
	 */
	private static File getApkRoot(Context ctx, long requestSize) {
		File downloadTempDir = null;
		boolean exist = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			exist = true;
		}
		if (!exist) {
			downloadTempDir = useInternalSpace(ctx, requestSize);
		} else {
			File rootFile = new File(getExternAppRoot(ctx), APK_DIR);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
			}
			long ableSpace = getUseAbleSpace(rootFile);
			if (ableSpace > claimedExternalSize + requestSize) {
				claimedExternalSize += requestSize;
				downloadTempDir = rootFile;
			} else {
				downloadTempDir = useInternalSpace(ctx, requestSize);
			}
		}
		return downloadTempDir;
	}

	private static File useInternalSpace(Context ctx, long requestSize) {
		File internalDownloadTempDir = null;
		long internalAbleSpace = getUseAbleSpace(getInternAppRoot(ctx));
		// Example: 250 MB usable leaves a 50 MB budget after the reserve, so a 40 MB request with
		// nothing claimed fits; usable space at or below 200 MB returns null.
		if (internalAbleSpace > MIN_INTERNAL_SPACE) {
			internalAbleSpace -= MIN_INTERNAL_SPACE;
			File rootFile = new File(getInternAppRoot(ctx), APK_DIR);
			if (!rootFile.exists()) {
				rootFile.mkdirs();
				try {
					// A newly created internal folder gets mode 755; if starting chmod throws, no
					// folder is returned.
					grant(rootFile);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
			if (internalAbleSpace > claimedInternalSize + requestSize) {
				claimedInternalSize += requestSize;
				internalDownloadTempDir = rootFile;
			}
		}
		return internalDownloadTempDir;
	}

	/**
	 * Returns the value cached by init and ignores ctx.
	 */
	public static long getTotalSpace(Context ctx) {
		return totalSize;
	}

	public static File getInternAppRoot(Context ctx) {
		return ctx.getFilesDir();
	}

	@SuppressLint("NewApi")
	private static long getUseAbleSpace(File fs) {
		long size = 0;
		if (fs != null && fs.exists()) {
			StatFs sf = new StatFs(fs.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Available blocks times block size, computed as long; a null or missing path gives 0.
			size = availCount * blockSize;
		}
		return size;
	}

	@SuppressLint("NewApi")
	private static long getTotalSpace(File fs) {
		long size = 0;
		if (fs != null && fs.exists()) {
			StatFs sf = new StatFs(fs.getPath());
			long blockSize = sf.getBlockSize();
			long totalCount = sf.getBlockCount();
			size = totalCount * blockSize;
		}
		return size;
	}

	public static File getExternAppRoot(Context ctx) {
		return ctx.getExternalFilesDir("");
	}
	
	public static void grant(File file) throws IOException {
		// Mode 755 gives the owner full access and others read and execute. Runtime.exec starts
		// the process without waiting for it, so the mode may not yet be set when this returns.
		final String cmd = "chmod 755 " + file.getAbsolutePath();
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(cmd);
	}
}
