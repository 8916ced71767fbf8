/*
 * Wraps a Throwable as a serializable value whose equality, hash code and text all come from that
 * Throwable.
 */
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
   public final Throwable throwable;

   public Failure(Throwable throwable) {
      // Calling getClass makes a null argument fail here with a NullPointerException rather than
      // later.
      throwable.getClass();
      this.throwable = throwable;
   }

   @Override
   public final boolean equals(Object object) {
      if (object instanceof Failure) {
         Throwable t = ((Failure)object).throwable;
         if (AppPrefs.areEqual(this.throwable, t)) {
            return true;
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      return this.throwable.hashCode();
   }

   @Override
   public final String toString() {
      String text = String.valueOf(this.throwable);
      // Capacity 9 covers the eight characters of "Failure(" plus the closing parenthesis.
      StringBuilder builder = new StringBuilder(text.length() + 9);
      builder.append("Failure(");
      builder.append(text);
      builder.append(")");
      return builder.toString();
   }
}
