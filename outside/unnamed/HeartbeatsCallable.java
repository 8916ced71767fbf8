/*
 * Runs one of two heartbeat jobs chosen by the mode byte: mode 0 drains the stored heartbeats into
 * a compressed, encoded JSON string, and any other mode records a heartbeat dated from the current
 * time for the current user agent and returns null. Both paths lock the holder first and then the
 * store, keeping the same lock order, and change the store by running a StoreUpdateBlock through
 * CoroutineUtils.runBlocking.
 */
package unnamed;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartbeatsCallable implements Callable {
	public final byte mode;
	public final HeartbeatHolder holder;

	public HeartbeatsCallable(HeartbeatHolder holder, byte mode) {
		this.mode = mode;
		this.holder = holder;
	}

	// Reads the stored heartbeats, clears them and returns them as gzipped, base64-encoded JSON.
	private final Object collectHeartbeats() throws IOException, JSONException {
		HeartbeatHolder holder = this.holder;
		synchronized (holder) {
			HeartbeatStore store = (HeartbeatStore) holder.storageProvider.get();
			// The heartbeat list is read before the store is cleared, so the returned payload
			// holds what was stored up to this point.
			ArrayList list = store.getHeartbeats();
			synchronized (store) {
				PreferencesStore dataStore = store.dataStore;
				ClearStoredHeartbeats clear = new ClearStoredHeartbeats(store);
				StoredPreferences preferences = (StoredPreferences) CoroutineUtils.runBlocking(new StoreUpdateBlock(dataStore, clear, null, (byte) 6));
			}
			JSONArray array = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				HeartbeatResult result = (HeartbeatResult) list.get(i);
				JSONObject object = new JSONObject();
				object.put("agent", result.agent);
				object.put("dates", new JSONArray(result.dates));
				array.put(object);
			}
			JSONObject object = new JSONObject();
			object.put("heartbeats", array);
			object.put("version", "2");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The gzip stream wraps the base64 stream, so the JSON bytes are compressed first and
			// then encoded; both must be closed before the buffer is read so the gzip trailer and
			// the last encoded bytes are written.
			try (Base64OutputStream base64Stream = new Base64OutputStream(stream, 11)) {
				try (OutputStream gzipStream = new GZIPOutputStream(base64Stream)) {
					gzipStream.write(object.toString().getBytes("UTF-8"));
				}
			}
			return stream.toString("UTF-8");
		}
	}

	@Override
	public final Object call() throws IOException, JSONException {
		switch (this.mode) {
		case 0:
			return collectHeartbeats();
		default: {
			HeartbeatHolder holder = this.holder;
			synchronized (holder) {
				HeartbeatStore store = (HeartbeatStore) holder.storageProvider.get();
				long currentTimeMillis = System.currentTimeMillis();
				UserAgentInfo info = (UserAgentInfo) holder.userAgentProvider.get();
				HeartbeatSetRegistry registry = info.registry;
				Set set;
				synchronized ((HashSet) registry.heartbeats) {
					set = Collections.unmodifiableSet((HashSet) registry.heartbeats);
				}
				boolean empty = set.isEmpty();
				String userAgent = info.userAgent;
				// When heartbeat parts are registered they are appended after a space, so an agent
				// "a/1" with a part x/2 becomes "a/1 x/2"; otherwise the plain agent string is
				// used as the key.
				if (!empty) {
					StringBuilder builder = new StringBuilder().append(userAgent).append(' ');
					Set parts;
					synchronized ((HashSet) registry.heartbeats) {
						parts = Collections.unmodifiableSet((HashSet) registry.heartbeats);
					}
					userAgent = builder.append(UserAgentInfo.joinParts(parts)).toString();
				}
				synchronized (store) {
					String date = HeartbeatStore.formatDate(currentTimeMillis);
					PreferenceKey key = new PreferenceKey(userAgent);
					PreferencesStore dataStore = store.dataStore;
					AddStoredHeartbeat add = new AddStoredHeartbeat(store, date, userAgent, key);
					StoredPreferences preferences = (StoredPreferences) CoroutineUtils.runBlocking(new StoreUpdateBlock(dataStore, add, null, (byte) 6));
				}
			}
			return null;
		}
		}
	}
}
