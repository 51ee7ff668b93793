package app.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.controller.ReversiServices;
import app.jalsabex.ConnectionUtil;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;

/**
 * Two players on two main screens use the same online database: the first publishes a challenge,
 * the second takes it, and both end up in the same game; a cancelled challenge leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchMakingTest {
    @After
    public void backOffline() {
        util.GameManager.isOnline = false;
    }

    private static ReversiServices player(String id, String name) {
        ReversiAppActivity activity = Robolectric.buildActivity(ReversiAppActivity.class).setup().get();
        PlayerStats stats = activity.onlineService.host.getStats();
        stats.playerId = id;
        stats.nickname = name;
        return activity.onlineService;
    }

    /** The match-making thread posts its results to the main thread; this runs them until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** The challenges waiting under the public match path, as another client reads them. */
    private static Object challengeList() {
        final Object[] value = new Object[1];
        com.google.firebase.database.ValueEventListener listener = new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        };
        FirebaseDatabase.getInstance().getReference("rev-v3").addValueEventListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseDatabase.getInstance().getReference("rev-v3").removeEventListener(listener);
        return value[0];
    }

    @Test
    public void aPlayerTakesTheWaitingChallengeAndBothJoinOneGame() throws Exception {
        ReversiServices alice = player("alice-id", "Alice");
        ReversiServices bob = player("bob-id", "Bob");

        alice.requestMatch("", true);
        waitFor(() -> alice.gameSession.matchMaker.publisher != null && challengeList() != null);

        // On its own device Bob's screen knows nothing of Alice's progress dialog.
        ConnectionUtil.activeDialog = null;
        bob.requestMatch("", true);
        waitFor(() -> alice.isRunning() && bob.isRunning());

        String path = alice.gameSession.matchMaker.gamePath;
        assertNotNull(path);
        assertEquals(path, bob.gameSession.matchMaker.gamePath);
        assertEquals("bob-id", alice.opponentInfo.ownerId);
        assertEquals("alice-id", bob.opponentInfo.ownerId);
        assertNull("the taken challenge left the list", challengeList());
        // The start message made the two sides take opposite colours.
        assertTrue(alice.session.getHumanPlayer().color != bob.session.getHumanPlayer().color);
    }

    @Test
    public void aCancelledChallengeLeavesTheList() throws Exception {
        ReversiServices alice = player("alice-id", "Alice");

        alice.requestMatch("", true);
        waitFor(() -> alice.gameSession.matchMaker.publisher != null && challengeList() != null);

        ConnectionUtil.activeDialog.findViewById(R.id.dialogBtnCancel).performClick();
        waitFor(() -> challengeList() == null);
        assertNull(alice.gameSession.matchMaker.publisher.matchRef);
    }
}
