/*
 * Keeps five scores in descending order in memory. The constructor fills them from the single
 * record of a RecordStore, and each add writes the whole list back there. A failed load or save
 * only prints the error, and play goes on with the in-memory list, which is all zeros on a first
 * run.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores, best first, kept in a RecordStore across restarts.
 */
final class TopScores {

    private static final String STORE = "FamaTopScores";
    int[] scores = new int[5];

    TopScores() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            if (store.getNumRecords() > 0) {
                // The record holds the five scores as consecutive ints, in the order add writes
                // them.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = in.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("TopScores load: " + e);
        }
    }

    /**
     * Puts score in its place, dropping the lowest, and stores the list.
     */
    final void add(int score) {
        // Where score beats an entry the two swap and the displaced value carries on down, so the
        // lowest falls off the end. For example, adding 50 to [70,40,0,0,0] gives [70,50,40,0,0].
        // A tie does not displace, so the new score lands after equal ones.
        for (int i = 0; i < scores.length; i++) {
            if (score > scores[i]) {
                int lower = scores[i];
                scores[i] = score;
                score = lower;
            }
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < scores.length; i++) {
                out.writeInt(scores[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The list always lives in record 1: the first save adds it and later saves overwrite
            // it.
            if (store.getNumRecords() > 0) {
                store.setRecord(1, record, 0, record.length);
            } else {
                store.addRecord(record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("TopScores save: " + e);
        }
    }
}
