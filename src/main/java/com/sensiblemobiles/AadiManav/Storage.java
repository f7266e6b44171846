package com.sensiblemobiles.AadiManav;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Settings kept in RMS, so they outlive a restart: one record store a key, holding its value as
 * record 1.
 */
public final class Storage {

    /** The stored value, or "" where nothing is stored. */
    public static String getValue(String key) {
        String value = "";
        try {
            RecordStore store = RecordStore.openRecordStore(key, false);
            if (store.getNumRecords() > 0) {
                value = new String(store.getRecord(1), "UTF-8");
            }
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException e) {
            // nothing stored yet
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setValue(String key, String value) {
        try {
            RecordStore store = RecordStore.openRecordStore(key, true);
            byte[] data = value.getBytes("UTF-8");
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
