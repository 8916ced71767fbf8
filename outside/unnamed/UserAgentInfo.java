/*
 * Builds a user-agent string from a set of name/version parts and keeps it together with the
 * registry of heartbeat parts.
 */
package unnamed;

import java.util.Iterator;
import java.util.Set;

public final class UserAgentInfo {
   public final String userAgent;
   public final HeartbeatSetRegistry registry;

   public UserAgentInfo(Set<UserAgentPart> parts, HeartbeatSetRegistry registry) {
      this.userAgent = joinParts(parts);
      this.registry = registry;
   }

   /**
    * Joins parts as name/version, space-separated in the set's iteration order: parts a 1 and b 2
    * give "a/1 b/2"; an empty set gives an empty string.
    */
   public static String joinParts(Set<UserAgentPart> parts) {
      StringBuilder builder = new StringBuilder();

      Iterator iterator = parts.iterator();
      while (iterator.hasNext()) {
         UserAgentPart part = (UserAgentPart)iterator.next();
         builder.append(part.name);
         builder.append('/');
         builder.append(part.version);
         if (iterator.hasNext()) {
            builder.append(' ');
         }
      }

      return builder.toString();
   }
}
