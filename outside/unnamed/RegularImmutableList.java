/*
 * Exposes an Object array as an immutable list; get reads the backing array after an index check
 * and rejects a null element through Objects.requireNonNull.
 */
package unnamed;

import java.util.Objects;

public final class RegularImmutableList extends ImmutableListBase {
   /**
    * Shared empty instance backed by a zero-length array, usable wherever an empty list is needed.
    */
   public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0]);
   public final transient Object[] elements;

   public RegularImmutableList(Object[] elements) {
      this.elements = elements;
   }

   @Override
   public final Object get(int index) {
      AppPrefs.checkElementIndex(index, 0);
      Object element = this.elements[index];
      Objects.requireNonNull(element);
      return element;
   }

   @Override
   public final int size() {
      return 0;
   }

   @Override
   public final int copyInto(Object[] dst) {
      System.arraycopy(this.elements, 0, dst, 0, 0);
      return 0;
   }

   @Override
   public final Object[] backingArray() {
      return this.elements;
   }
}
