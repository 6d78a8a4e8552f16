/*
 * Handles the result of a configuration fetch. It parses the response bytes as an OpenDataList and
 * turns each item into an EventConfig, using title as the id, url as the level and description as
 * the availability time. When the footer is "1", the list is bulk-inserted and the version is
 * saved only if some rows went in. Otherwise each event is saved one by one and the version is
 * saved every time. Whatever the outcome, the next fetch is scheduled.
 */
package com.zennora.data.open;

import com.elbebex.core.configuration.ConfigService;

import java.util.ArrayList;
import java.util.List;

public final class ConfigFetchCallback implements ResultCallback2 {

	final ConfigService configService;

	public ConfigFetchCallback(ConfigService configService) {
		this.configService = configService;
	}

	@Override
	public final void onResult(HttpResult httpResult) {
		if (httpResult.success) {

			ServerResponse response = (ServerResponse) httpResult.result;
			try {
				OpenDataProto.OpenDataList list = OpenDataProto.OpenDataList.parseFromBytes(response.data);
				List eventList = new ArrayList();
				// A footer of "1" picks the bulk-insert path. Any other value, including null,
				// picks per-event saving.
				boolean complete = "1".equals(list.footer);

				for (int i = 0; i < list.items.size(); i++) {
					OpenDataProto.OpenDataItem item = (OpenDataProto.OpenDataItem) list.items.get(i);
					if (null != item) {
						// An item whose url or description is not a number is skipped alone, and
						// the rest of the list still loads.
						try {
							EventConfig event = new EventConfig(item.title,
									Integer.parseInt(item.url),
									Long.parseLong(item.description));
							eventList.add(event);
						} catch (Exception e) {
							// ignore
						}

					}
				}

				// A non-numeric title throws here, and the outer catch swallows it, so neither
				// events nor version get stored.
				int version = Integer.valueOf(list.title);
				if (complete) {
					int count = EventConfigStore.getInstance(configService).insertAll(eventList);
					if (count != 0)
						configService.saveVersion(version);
				} else {
					EventConfigStore.getInstance(configService).saveEvents(eventList);
					configService.saveVersion(version);
				}
			} catch (Exception e) {
				// ignore
			}

		}

		// 1000 * 60 * 60 ms is one hour. This line also runs after a failed request or a parse
		// error.
		configService.mRequester.requestDelayed(1000 * 60 * 60);

	}
}
