/*
 * Sorts a batch of events by type and level. Type 0 ids are joined into a quoted, parenthesised
 * list and passed to the uploader for deletion. Type 1 ids are grouped by level and handed to the
 * backup store once per level. The result is true only when the deletion and all backups succeed.
 */
package com.zennora.data.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

	public EventUploader uploader;
	public BackupStore backupStore;

	public Context mContext;

	public boolean enabled;

	public EventDispatcher(Context context) {
		this.enabled = true;
		
		mContext = context;
		backupStore = new BackupStore(mContext);
		uploader = new EventUploader(mContext);
	}

	public final boolean dispatch(List events) {

		List l1List = new ArrayList();
		List l2List = new ArrayList();
		List l3List = new ArrayList();
		List l0List = new ArrayList();

		for (int i = 0; i < events.size(); i++) {
			Event event = (Event) events.get(i);
			if (event.type == 0) {

				l0List.add(String.valueOf(event.id));
			} else if (event.type == 1) {
				String id = String.valueOf(event.id);
				// Levels outside 1 to 3, and types other than 0 and 1, are dropped without notice.
				switch (event.level) {

				case 1:
					l1List.add(id);
					break;

				case 2:
					l2List.add(id);
					break;

				case 3:
					l3List.add(id);
					break;

				}
			}
		}

		// delete
		boolean uploaded = true;

		if (l0List.size() > 0) {
			StringBuilder buffer = new StringBuilder();
			buffer.append("(");
			for (int i = 0; i < l0List.size(); i++) {
				if (i > 0)
					buffer.append(",");
				// For example, ids 5 and 9 become ('5','9').
				buffer.append("'" + (String)l0List.get(i) + "'");
			}
			buffer.append(")");

			uploaded = uploader.deleteEvents(buffer.toString());
		}else{
			uploaded = true;
		}

		boolean stored = true;
		try {
			if (l1List.size() > 0)
				backupStore.backupEvents(l1List, 1);

			if (l2List.size() > 0)
				backupStore.backupEvents(l2List, 2);

			if (l3List.size() > 0)
				backupStore.backupEvents(l3List, 3);
		} catch (Exception e) {
			stored = false;
		}

		return uploaded && stored;
	}

}
