/*
 * Keeps the computer-game records as one serialized Hashtable string under a single preferences
 * key; load builds a store from that string and save writes the whole table back.
 */
package app.records;

import android.content.SharedPreferences;

import java.util.Hashtable;

import app.model.GameRecord;
import elmelio.ui.games.ObjectSerializer;
import util.StringUtils;

/**
 * The records against the computer, one GameRecord per difficulty level (numbered from 1), kept
 * in the preferences.
 */
public final class RecordStore {
   private static final String KEY = "GameRecordsKey";
   public Hashtable<Integer, GameRecord> records = new Hashtable<>();

   public static RecordStore load(SharedPreferences prefs) {
      RecordStore store = new RecordStore();
      String data = prefs.getString(KEY, "");
      if (!StringUtils.isEmpty(data)) {
         try {
            // If the stored string cannot be read, the store keeps its empty table, just as it
            // does when the key is missing or empty.
            store.records = (Hashtable<Integer, GameRecord>) ObjectSerializer.deserialize(data);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      return store;
   }

   public void save(SharedPreferences prefs) {
      try {
         prefs.edit().putString(KEY, ObjectSerializer.serialize(this.records)).commit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
