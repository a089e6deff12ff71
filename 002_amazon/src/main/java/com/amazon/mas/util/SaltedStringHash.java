package com.amazon.mas.util;

import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

/**
 * This class tracks the id <=> hash correlation.
 */
public class SaltedStringHash {
   private static final Logger LOG = Logger.getLogger(SaltedStringHash.class);

   private final String salt1 = "SALT1_PLACEHOLDER";
   private final String salt2 = "SALT2_PLACEHOLDER";

   private String lastId;
   private String lastSaltedHash;

   /**
    * Return a salted, SHA-256 hash for the given id and cache it. A
    * subsequent request with the same id will return the cached hash
    * instead of the computing a new one.  A request with a new id will
    * replace the cache with a hash for the new id.
    *
    * @param id the id to hash
    * @return the hashed id, or <code>null</code> if id is <code>null</code>
    */
   public String getSaltedId(String id) {
      String hash;
      // Null ids are neither hashed nor cached.
      if (id == null) {
         hash = null;
      } else {
         // pretty lame optimization to rely upon a single object.
         synchronized(this) {
            // One-entry cache; the lock keeps lastId and lastSaltedHash consistent as a pair.
            if (id.equals(this.lastId)) {
               hash = this.lastSaltedHash;
            } else {
               ProfilerScope scopeSession = Profiler.methodScopeStart(SaltedStringHash.class, "saltedHash");
               // Keeps the digest from index 32 on; for a 64-character hex digest that is its last
               // 32 characters.
               hash = "H:"+StringUtils.sha256(this.salt1+id+this.salt2).substring(32);
               Profiler.scopeEnd(scopeSession);
               this.lastSaltedHash = hash;
               this.lastId = id;
            }
         }
         // The cache holds the bare hash; the debug form, prefixed with the id and a space, is
         // rebuilt on each call.
         if (LOG.isDebugEnabled()) {
            hash = id + " " +hash;
         }
      }
      return hash;
   }

}
