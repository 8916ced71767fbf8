/*
 * Holds the app id, file store and logger used for report uploads, and takes its settings from the
 * shared DefaultSettings instance, or from a new one when none exists. buildMultipartBody turns a
 * source code and three strings into six key and value pairs, joins them with "&" and formats them
 * together with the shared boundary. getProfilingFile searches for a profiling directory by
 * walking up from the file store's base path, and falls back to a relative path when it finds
 * none.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ReportUploader {
  public final String appId;
  public final FileStore fileStore;
  public static final String boundary = Strings.combine("", "");
  public final CrashLogger logger;
  /**
   * This field is volatile, so a provider replaced on one thread is seen by readers on other
   * threads.
   */
  public volatile SettingsProvider settingsProvider;
  
  public ReportUploader(String appId, FileStore fileStore, CrashLogger logger) {
    this.appId = appId;
    this.fileStore = fileStore;
    this.logger = logger;
    DefaultSettings settings = DefaultSettings.instance;
    if (settings == null) {
      settings = new DefaultSettings();
    }
    this.settingsProvider = settings;
  }

  public static String buildMultipartBody(
    int source, String text, String label, String reason
  ) {
    String type = "none";
    // Only sources 7 and 8 get a named trigger type; every other source sends "none".
    if (source == 7) {
		type = "out-of-memory";
	} else if (source == 8) {
		type = "memory-limiter-kill";
	}
    String apiKey = Strings.apiKey;
    AbstractMap.SimpleEntry uploadTypeEntry = new AbstractMap.SimpleEntry("uploadType", "media");
    AbstractMap.SimpleEntry labelEntry = new AbstractMap.SimpleEntry("", label);
    AbstractMap.SimpleEntry uuidEntry = new AbstractMap.SimpleEntry("uuid", text);
    AbstractMap.SimpleEntry triggerEntry = new AbstractMap.SimpleEntry("trigger_type", type);
    AbstractMap.SimpleEntry sessionEntry = new AbstractMap.SimpleEntry("session_id", reason);
    AbstractMap.SimpleEntry keyEntry = new AbstractMap.SimpleEntry("key", apiKey);
    Map.Entry[] array = {
      uploadTypeEntry,
      labelEntry,
      uuidEntry,
      triggerEntry,
      sessionEntry,
      keyEntry
    };
    HashMap duplicateCheck = new HashMap(6);

    for(int i = 0; i < 6; ++i) {
      Map.Entry entry = array[i];
      Object key = entry.getKey();
      // Each key and value must be non-null, so a null text, label, reason or api key makes
      // requireNonNull throw NullPointerException before any body is built.
      Objects.requireNonNull(key);
      Object value = entry.getValue();
      Objects.requireNonNull(value);

      // put returns the earlier value when a key repeats; in that case the key is logged and the
      // method returns null instead of a body.
      if (duplicateCheck.put(key, value) != null) {
		ErrorLog.log(key, "duplicate key: ");
        return null;
      }
    }

    // The order of pairs in the joined string follows HashMap iteration order, not the order of
    // the array above.
    String joined = Collections.unmodifiableMap(duplicateCheck)
            .entrySet()
            .stream()
            .map(new EntryFormatter((byte)4))
            .collect(Collectors.joining("&"));

    return String.format(
		 "",
        new Object[]{ boundary, joined }
    );
  }

  public final File getProfilingFile(String name) {
    FileStore localFileStore = this.fileStore;
    File dir = localFileStore.getFile("");
    File profilingDir = null;

    // Walk up parent directories looking for "profiling"
    File cur = dir;
    // The search checks the starting directory first and then each parent until the root, where
    // getParentFile returns null and the loop ends.
    while (cur != null) {
		profilingDir = new File(cur, "profiling");
		if (profilingDir.exists() && profilingDir.isDirectory()) {
			return new File(profilingDir, name);
		}
		cur = cur.getParentFile();
	}

    Log.w("FirebaseCrashlytics", "Could not find profiling directory, falling back to relative path", null);
    String fallback = "../../profiling/" + name;
    return localFileStore.getFile(fallback);
  }
}
