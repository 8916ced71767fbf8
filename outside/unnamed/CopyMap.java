/*
 * MapBase whose constructors copy another map's entries, ArrayMap.EMPTY by default.
 */
package unnamed;

public final class CopyMap extends MapBase {
  public CopyMap() {
    this(ArrayMap.EMPTY);
  }

  public CopyMap(MapBase original) {
    this.entries.putAll(original.entries);
  }
}
