/*
 * Builds a transport backend by name on first request, from a factory the provider supplies plus
 * the config's context and two clocks, then returns the cached instance. Lookup and insert share
 * the registry's lock, so concurrent callers for one name get one backend.
 */
package unnamed;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;

public final class BackendRegistry {

  public final FactoryProvider factoryProvider;
  public final HashMap<String, TransportBackend> backends = new HashMap<>();

  public final EdgeToEdgeHelper config;

  public BackendRegistry(Context appContext, EdgeToEdgeHelper config) {
    this.factoryProvider = new FactoryProvider(appContext, (byte) 27, false);
    this.config = config;
  }

  public final TransportBackend getBackend(String name) {
    synchronized (this) {
      if (backends.containsKey(name)) {
        return backends.get(name);
      }

      CctBackendFactory factory = factoryProvider.getFactory(name);
      // A name with no factory yields null and is not cached, so each later call looks it up
      // again.
      if (factory == null) {
        return null;
      }

      TransportBackend backend =
          factory.create(
              new CreationContext(
                  (Context) config.context,
                  (Clock) config.wallClock,
                  (Clock) config.monotonicClock,
                  name));
      backends.put(name, backend);
      return backend;
    }
  }
}
