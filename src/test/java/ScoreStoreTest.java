/*
 * Checks ScoreStore's five-entry table, held in the static ScoreStore.scores and saved in the
 * record store GameHost's in-memory host provides, by reloading it through a fresh ScoreStore.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** The high-score table on record 1 of the record store "rs". */
public class ScoreStoreTest {

    @BeforeClass
    public static void host() {
        GameHost.start();
    }

    @Test
    public void newScoreGoesAboveFirstSmallerTieBelowFifthDropsAndItStays() {
        // 50, 10, 30, 40, 20 are kept descending; 35 goes above 30 and pushes out 10; a second 30
        // goes below the first, and 5 is dropped.
        ScoreStore store = new ScoreStore();
        store.clearScores();
        int[] scores = {50, 10, 30, 40, 20};
        for (int i = 0; i < scores.length; i++) {
            store.addScore(scores[i]);
        }
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, ScoreStore.scores);
        store.addScore(35);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, ScoreStore.scores);
        store.addScore(30);
        store.addScore(5);
        assertArrayEquals(new int[] {50, 40, 35, 30, 30}, ScoreStore.scores);
        store.close();

        new ScoreStore().loadScores();
        assertArrayEquals(new int[] {50, 40, 35, 30, 30}, ScoreStore.scores);
    }

    @Test
    public void clearScoresZeroesTheRecordNotTheTable() {
        // clearScores zeroes only the saved record; the static array keeps 100000 until loadScores
        // reads the zeroed record.
        ScoreStore store = new ScoreStore();
        store.addScore(100000);
        store.clearScores();
        assertEquals(100000, ScoreStore.scores[0]);
        store.close();

        new ScoreStore().loadScores();
        assertArrayEquals(new int[5], ScoreStore.scores);
    }
}
