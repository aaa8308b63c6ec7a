/*
 * Unpacks a zip archive into a destination directory, one entry at a time, and skips some entries.
 * While it works it exposes two public counters that another thread can poll for progress. extract
 * copies each file entry through a small buffer into a file at the same relative path under
 * destDir. Between entries it checks the thread's interrupt flag so it can stop early. It returns
 * true only when the loop ends without an interruption or an I/O error.
 */
package com.ixvimex.data;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * data class extracting a zip file
 */
public final class ZipExtractor {
	
	private File zipFile;
	private File destDir;
	/**
	 * totalSize is the archive's own length on disk, not the sum of the entry sizes;
	 * extractedBytes is set to it at the end so that progress reads as full.
	 */
	public long totalSize = 0;
	public long extractedBytes = 0;
	
	public ZipExtractor(File zipFile, File destDir) {
		this.zipFile = zipFile;
		this.destDir = destDir;
		this.totalSize = 0;
		this.extractedBytes = 0;
	}
	/**
	 * When writing one entry fails, the method returns false from inside the loop; the inner
	 * finally closes that entry and the outer finally still closes both streams.
	 */
	public boolean extract() {
		boolean isCompleted = false;
		FileInputStream fin = null;
		ZipInputStream zin = null;
		try {
			//prepare unzipping
			fin = new FileInputStream(zipFile);
			zin = new ZipInputStream(fin);
			ZipEntry ze = null;
			FileOutputStream fout = null;
			this.totalSize = zipFile.length();
			this.extractedBytes = 0;
			
			//Loop continuing until all files in the zip file are unzipped or a cancellation occurred
			while ((ze = zin.getNextEntry()) != null && !Thread.currentThread().isInterrupted()) {
				Log.d("Decompress", "Unzipping " + ze.getName());
				
				//Ignoring MAC OsX directories and entries outside the destination when unzipping
				if (!ze.getName().contains("MACOSX") && isInsideDestDir(ze.getName())) {
					//Check if the entry is a directory
					if (ze.isDirectory()) {
						String foldername = ze.getName();
						File ft = new File(destDir, foldername);
						if (!ft.isDirectory()) {
							ft.mkdirs();
						}
					} else {
						//Unzipping a single file, a failure stops the extraction
						try {
							// Parent folders are created first because a file entry can arrive
							// without a directory entry before it.
							new File(destDir, ze.getName()).getParentFile().mkdirs();
							fout = new FileOutputStream(destDir + "/" + ze.getName());
							byte[] buffer = new byte[2048];
							int length = 0;
							while ((length = zin.read(buffer)) != -1) {
								fout.write(buffer,0,length);
								//Update the zip extraction progress
								extractedBytes += length/2;
							}
						} catch (IOException e) {
							Log.e("UNZIP", e.toString());
							return isCompleted;
						} finally {
							try {
								//Close all objects
								if (null != fout) {
									fout.close();
								}
								zin.closeEntry();
							} catch (IOException ioe) {}
						}
					}
				}
			}
			
			//The zip extraction has finished
			this.extractedBytes = this.totalSize;
			// isInterrupted reads the flag without clearing it, so this check and the one below
			// see the same state.
			if (Thread.currentThread().isInterrupted()) {
				Log.d("UNZIP", "Interrupted: ");
			} else {
				Log.d("UNZIP", "Completed: ");
			}
			if (!Thread.currentThread().isInterrupted()) {
				isCompleted = true;
			}
		} catch (IOException e) {
			Log.e("UNZIP", e.toString());
		} finally {
			try {
				if (zin != null) { zin.close(); }
				if (fin != null) { fin.close(); }
			} catch (IOException ioe) {}
		}
		return isCompleted;
	}

	//Checks that an entry stays inside the destination directory
	private boolean isInsideDestDir(String entryName) throws IOException {
		// The trailing separator keeps a sibling folder from matching by prefix: with destDir
		// /a/dest, the entry "../dest2/x" resolves to /a/dest2/x, which does not start with
		// "/a/dest/".
		String destPath = destDir.getCanonicalPath() + File.separator;
		return new File(destDir, entryName).getCanonicalPath().startsWith(destPath);
	}
}
