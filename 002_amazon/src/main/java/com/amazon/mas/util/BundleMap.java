package com.amazon.mas.util;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.logging.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Instances of BundleMap are intended to parallel the key/value pairs in Intent extras.
 * It serves to handle Serializable and Parcelable types so that they serialize
 * and deserialize properly and can be passed to Intents as extras.
 *
 * Clients will put Serializable and Parcelable values into the map and then
 * use a method to blob up the map or push all of the SerializableExtra's
 * and ParcelableExtra's onto an Intent.
 */
public class BundleMap extends HashMap<String, Serializable> implements Serializable {
   private static final Logger LOG = Logger.getLogger(SerializationUtils.class);

   /** Map of Parcelables, whose values are not Serializable. */
   private HashMap<String, Object> parcelables = null;

   /** Parcels are not serializable. If one of the clients intends to write this
    * to a blob to be deserialized at a later time, then the Parcelables in the
    * parcelables map must be Marshalled to byte[]'s so they can go along for the ride
    * to where the deserialization takes place.
    *
    * Upon deserialization, the Parcelables should be reconstructed.
    */
   private boolean areParcelablesMarshalledAsBytes = false;

   /** Constructor for HashMap. */
   public BundleMap() {
      super();
   }

   /** Constructor for HashMap. */
   public BundleMap(int capacity) {
      super(capacity);
   }

   /**
    * Push all of the key/values onto a Bundle and attach to an Intent as extras.
    *
    * @param intent Intent to populate.
    */
   public void populateIntentWithExtras(Intent intent) {

      // Serializable values go first, so a Parcelable under the same key overwrites them on the
      // Intent.
      for (Map.Entry<String, Serializable> e : this.entrySet()) {
         intent.putExtra(e.getKey(), e.getValue());
      }

      /* If there are parcelables, they need to be retrieved from
       * their marshalled state.
       */
      if (this.parcelables != null) {
         // After toBlob() or deserialization the values are still byte[] and must be rebuilt
         // before the cast below.
         this.unmarshallParcelables();

         for (Map.Entry<String, Object> e : this.parcelables.entrySet()) {
            intent.putExtra(e.getKey(), (Parcelable)e.getValue());
         }
      }

   }

   /**
    * Call this method to make the Parcelables in Parcelable's Map
    * have a transient-friendly state.
    * Parcelables are not Serializable. The only way to get them to
    * transfer over a Serialization deal is to get them out of their Parcelable
    * state and into a mashalled byte[].
    *
    * This method should be called before serialization is to take place.
    */
   private void marshallParcelables() {

      // A second call has to return early, or it would cast byte[] values to Parcelable.
      if (this.parcelables == null || this.areParcelablesMarshalledAsBytes) {
         return; // already done.
      }

      for (Map.Entry<String, Object> e : this.parcelables.entrySet()) {
         Parcel parcel = Parcel.obtain();
         // writeParcelable stores the class name along with the contents, which lets
         // readParcelable rebuild the right type.
         parcel.writeParcelable((Parcelable) e.getValue(), 0);
         // Replacing a value during iteration is not a structural change, so the loop stays valid.
         e.setValue(parcel.marshall());
         // marshall() has already copied the bytes out, so the parcel can go back to the pool.
         parcel.recycle();
      }
      this.areParcelablesMarshalledAsBytes = true;
   }

   /**
    * Call this method to recapitulate the Parcelables' original state after
    * a call to the marshallParcables() method.
    *
    * This involves converting their marshalled byte[] state into a Parcelable.
    */
   private void unmarshallParcelables() {

      // The flag is only set while parcelables is non-null, so no null check is needed below.
      if (!this.areParcelablesMarshalledAsBytes) return; // already done.

      ArrayList<String> removeBadList = null;

      for (Iterator<Map.Entry<String, Object>> parcs = this.parcelables.entrySet().iterator();
            parcs.hasNext();) {
         Map.Entry<String, Object> entry = parcs.next();
         byte[] marshalledBytes = (byte[]) entry.getValue();
         Parcel parcel = Parcel.obtain();
         try {
            parcel.unmarshall(marshalledBytes, 0, marshalledBytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0);
            // The app's class loader is used so app-defined types resolve; a class it cannot load
            // raises BadParcelableException.
            Parcelable p = parcel.readParcelable(BundleMap.class.getClassLoader());
            entry.setValue(p);
         } catch (BadParcelableException ex) {
            if (removeBadList == null) {
               removeBadList = new ArrayList<String>();
            }
            LOG.e("Could not reconstruct Parcelable with key=" + entry.getKey() + "\n" + ex);
            // A failed entry is logged and dropped, so it never reaches an Intent.
            removeBadList.add(entry.getKey());
         } finally {
            parcel.recycle();
         }
      }

      // Removal waits until after the loop, because removing through the map while iterating would
      // throw ConcurrentModificationException.
      if (removeBadList != null) {
         for (String badKey : removeBadList) {
            this.parcelables.remove(badKey);
         }
      }

      // Cleared even when entries were dropped, since every remaining value is a Parcelable again.
      this.areParcelablesMarshalledAsBytes = false;
   }


   /**
    * Do not place Parcelables as values in the HashMap with this method.
    * Use the putParcelable() method instead.
    */
   public void putParcelable(String key, Parcelable value) {

      if (this.parcelables == null) {
         this.parcelables = new HashMap<String, Object>();
      } else {
         // Values are restored first; otherwise a new Parcelable would sit among byte[] values and
         // the later cast to byte[] would fail.
         unmarshallParcelables();
      }
      // The same key may also be present in the Serializable map; both entries are kept.
      this.parcelables.put(key, value);
   }

   /**
    * Put a Serializable or Parcelable value into this map. If the value
    * is not one of these, then it won't go anywhere.
    *
    * @param key Map key.
    * @param value Serializable or Parcelable or null.
    * @return Whether the value was accepted.
    *
    */
   public boolean putObject(String key, Object value) {
      boolean result = true;

      if (value == null) {
         // A null value is accepted and stored in the main map.
         this.put(key, null);
      } else {
         // Serializable is tested first, so a value that is both Serializable and Parcelable goes
         // into the main map.
         Class<?> ancestor = Serializable.class;
         Class<?> descendant = value.getClass();
         if (ancestor.isAssignableFrom(descendant)) {
            this.put(key, (Serializable) value);
         } else if (Parcelable.class.isAssignableFrom(descendant)) {
            this.putParcelable(key, (Parcelable) value);
         } else {
            result = false;
         }
      }

      return result;
   }

   /**
    * Unpacks a byte[] and returns a BundleMap. This method is convenient for
    * clients who aren't really interested in the details of serialization
    * and deseriaization.
    *
    * @param blob BundleMap in a byte[].
    * @return BundleMap unpacked from the blob.
    * @throws IOException
    * @throws ClassCastException If the method has downcast a returned Serializable class and the downcast failed.
    * @throws ClassNotFoundException
    */
   public static BundleMap newBundleMapFromBlob(byte[] blob)
         throws IOException, ClassNotFoundException, ClassCastException {
      // Parcelables in the blob stay as byte[] until populateIntentWithExtras or putParcelable
      // rebuilds them.
      return (BundleMap) SerializationUtils.deserialize(blob);
   }

   /**
    * Serialize to a blob.
    *
    * @return serialization of the map.
    * @throws IOException
    *
    */
   public byte[] toBlob() throws IOException {
      // This marshals in place, so the map keeps byte[] values after the call until they are
      // rebuilt.
      this.marshallParcelables();
      return SerializationUtils.serialize(this);
   }

}
