/*
 * Keeps a five-entry, highest-first score table in one 20-byte record of the MIDP record store
 * "rs". The constructor opens or creates the store and seeds it so that record 1 exists. addScore
 * loads the table from record 1, inserts the new score and writes the table back. clearScores
 * reuses saveScores with the erasing flag set.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class ScoreStore {

    RecordStore store;
    boolean erasing;
    int currentScore;
    /**
     * Static, so every instance shares one table; each constructor call replaces it with a fresh
     * zeroed array.
     */
    static int[] scores;

    public ScoreStore() {
        scores = new int[5];
        erasing = false;
        try {
            store = RecordStore.openRecordStore("rs", true);
            // A new store gets one all-zero record of 20 bytes (five 4-byte ints), which becomes
            // record 1 for later getRecord and setRecord calls.
            if (store.getNumRecords() == 0) {
                byte[] data = new byte[20];
                store.addRecord(data, 0, 20);
            }
        } catch (RecordStoreException rse) {
            System.out.println("open Rms error");
        }
    }

    public void addScore(int score) {
        currentScore = score;
        loadScores();

        // Example: table 90,70,50,30,10 and score 60 stops at i=2, shifts 50 and 30 down, drops
        // 10, giving 90,70,60,50,30; a score not above any entry, ties included, changes nothing.
        for (int i = 0; i < 5; i++) {
            if (score > scores[i]) {
                for (int n = 4; n > i; n--) {
                    scores[n] = scores[n - 1];
                }
                scores[i] = score;
                break;
            }
        }
        //将新的纪录写到RMS中
        saveScores();
    }

    public void saveScores() {
        byte[] data = new byte[20];
        try {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            DataOutputStream dao = new DataOutputStream(bao);
            for (int i = 0; i < 5; i++) {
                dao.writeInt(scores[i]);
            }
            data = bao.toByteArray();
            bao.close();
            dao.close();
            bao = null;
            dao = null;
            // Only the bytes written are zeroed; the in-memory table keeps its old values.
            if (erasing) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = 0;
                }
            }
            store.setRecord(1, data, 0, 20);
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            System.out.println("saveRms error  1");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("saveRms error  2");
        }
        data = null;
    }

    public void loadScores() {
        byte[] data = new byte[20];
        try {
            // Reads the five big-endian ints in the same order saveScores wrote them.
            data = store.getRecord(1);
            ByteArrayInputStream bai = new ByteArrayInputStream(data);
            DataInputStream dai = new DataInputStream(bai);
            for (int i = 0; i < 5; i++) {
                scores[i] = dai.readInt();
            }
            bai.close();
            dai.close();
            bai = null;
            dai = null;
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
            System.out.println("loadRms error  1");
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("loadRms error  2");
        }
        data = null;
    }

    public void clearScores() {
        erasing = true;
        saveScores();
        erasing = false;
    }

    public void close() {
        try {
            store.closeRecordStore();
        } catch (RecordStoreException rse) {
            rse.printStackTrace();
        }
    }
}
