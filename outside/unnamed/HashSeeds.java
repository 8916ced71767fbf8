/*
 * Holds a two-element long seed array and builds a GroupMap at class load.
 */
package unnamed;

public abstract class HashSeeds {
   public static final long[] SEEDS = {-9187201950435737345L, -1L};

   static {
      new GroupMap(0);
   }
}
