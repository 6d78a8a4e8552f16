/*
 * Filename filter that accepts a file exactly when its name starts with the event_backup_new_
 * prefix, whatever the directory.
 */
package com.zennora.data.open;

import java.io.File;
import java.io.FilenameFilter;

final class BackupFileFilter implements FilenameFilter {

	final BackupStore store;

	BackupFileFilter(BackupStore store) {
		this.store = store;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		if (filename.startsWith("event_backup_new_")) {
			return true;
		}

		return false;
	}
}
