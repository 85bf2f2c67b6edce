/*
 * Runs at most one background thread, which reads this process's logcat lines and appends them to
 * a timestamped file. start and stop are synchronized on one singleton, so start always ends the
 * previous thread before it creates the next. Stopping clears a volatile flag and kills the logcat
 * process, which unblocks the reading thread.
 */
package com.ixdevia.weilyne.utils;

import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies this process's logcat output into a dated file in a folder, from start until stop.
 */
public class LogcatFileManager {
	private static LogcatFileManager instance;
	private LogDumper logDumper;

	public static synchronized LogcatFileManager getInstance() {
		if (instance == null) {
			instance = new LogcatFileManager();
		}
		return instance;
	}

	/** starts writing to dir/log-yyyyMMdd-HHmmss.txt; a running copy is stopped first */
	public synchronized void start(String dir) {
		// Two starts within the same second produce the same file name, and the second one appends
		// to that file.
		stop();
		String name = "log-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".txt";
		logDumper = new LogDumper(new File(dir, name));
		logDumper.start();
	}

	public synchronized void stop() {
		if (logDumper != null) {
			logDumper.stopLogs();
			logDumper = null;
		}
	}

	private static class LogDumper extends Thread {
		private final File file;
		private volatile boolean running = true;
		private java.lang.Process logcat;

		LogDumper(File file) {
			this.file = file;
		}

		void stopLogs() {
			running = false;
			// Destroying logcat ends its output stream, so a blocked readLine returns and the
			// thread exits without waiting for another log line.
			if (logcat != null) {
				logcat.destroy();
			}
		}

		@Override
		public void run() {
			FileOutputStream out = null;
			try {
				logcat = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + Process.myPid()});
				BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
				out = new FileOutputStream(file, true);
				String line;
				// If stop came before any line was read, running is already false and the loop
				// exits at once.
				while (running && (line = reader.readLine()) != null) {
					out.write((line + "\n").getBytes());
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (logcat != null) {
					logcat.destroy();
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
