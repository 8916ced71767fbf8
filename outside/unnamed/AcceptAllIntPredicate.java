/*
 * Implements IntPredicate so that test accepts every int, returning true.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class AcceptAllIntPredicate implements IntPredicate {
   @Override
   public final boolean test(int value) {
      return true;
   }
}
