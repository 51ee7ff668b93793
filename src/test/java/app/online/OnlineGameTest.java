/*
 * Robolectric tests of online play that drive the app through its dialogs while the test acts as
 * the opponent directly on the Firebase database. A message is a MessageCodec type character plus
 * a payload, Base64-encoded and written under keys "m" plus a hex counter starting at 1. send
 * writes into the app's slot, and received reads back, in order, what the app wrote.
 * pairWithWaitingOpponent posts a challenge, lets the app take it, then plays the handshake of
 * colour, type 12 and stats messages. game, inbox, outbox and sent hold per-test state, and
 * tearDown clears the database and static flags so that tests do not leak into each other.
 */
package app.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.board.MatchMaker;
import app.board.MatchStartTask;
import app.board.StorageHolder;
import app.jalsabex.ConnectingDialog;
import app.protocol.MessageCodec;
import core.Color2;
import core.PlayerStats;
import elmelio.games.services.firebase.Challenge;
import elmelio.games.services.firebase.GamePlayer;
import elmelio.reversi.revival.App;
import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;

/**
 * Online play from the main screen, the opponent played on the database stand-in as another copy
 * of the app would: challenges under rev-v3, messages under /games/&lt;key&gt;/&lt;o|a&gt;/ms.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineGameTest {
    /**
     * Child indices of the options in the sign-in choice list.
     */
    private static final int PLAY_GAMES = 0, GUEST = 2;
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();
    private ReversiAppActivity activity;
    private String game;
    /** The app's slot, where it listens, and the opponent's, where it writes. */
    private String inbox = "a", outbox = "o";
    /**
     * Number of the next message send writes. It starts at 1, as received expects for the other
     * slot.
     */
    private int sent = 1;

    @After
    public void tearDown() {
        // Wipes the whole database, so the next test starts with no challenges, games or
        // complaints.
        db.setValue(null);
        // Static state survives between tests in one JVM, so it is reset here along with the
        // dialog references.
        util.GameManager.isOnline = false;
        ConnectingDialog.activeDialog = null;
        OnlineGameDialog.currentDialog = null;
    }

    /** From the new-game chooser's online choice, with the given sign-in option. */
    private void signIn(int option) {
        activity = App.start();
        activity.findViewById(R.id.btnNewGame).performClick();
        App.idle();
        // The online choice opens a sign-in chooser whose options are rows in choiceOptions.
        App.click(App.dialog(), R.id.btnPlayOnline);
        ((LinearLayout) App.dialog().findViewById(R.id.choiceOptions)).getChildAt(option).performClick();
        App.idle();
    }

    private Object value(String path) {
        // A one-element array lets the anonymous listener hand the snapshot value back.
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        // Attaching a listener and idling delivers the current value. The listener is removed
        // afterwards so later writes do not change what was read.
        db.child(path).addValueEventListener(listener);
        App.idle();
        db.child(path).removeEventListener(listener);
        // Null when nothing is stored at the path.
        return value[0];
    }

    /** The opponent sends a message to the app's slot. */
    private void send(int type, String payload) {
        String text = Base64.encodeToString((MessageCodec.typeCode(type) + payload).getBytes(), Base64.DEFAULT);
        // The key is "m" plus the hex counter, so the tenth message goes to "ma". Idling delivers
        // it to the app's listener.
        db.child("games/" + game + "/" + inbox + "/ms/m" + Integer.toHexString(sent++)).setValue(text);
        App.idle();
    }

    /** What the app sent to the opponent, in order. */
    private List<String> received() {
        List<String> out = new ArrayList<>();
        Object ms = value("games/" + game + "/" + outbox + "/ms");
        // An absent slot gives an empty list.
        if (ms instanceof Map) {
            // Reading stops at the first missing number, so the list holds m1, m2 and so on up to
            // the first gap.
            for (int i = 1; ((Map) ms).containsKey("m" + Integer.toHexString(i)); i++) {
                // ISO-8859-1 maps each byte to one char, which keeps binary payloads such as
                // avatar bytes comparable as strings.
                out.add(new String(Base64.decode((String) ((Map) ms).get("m" + Integer.toHexString(i)), Base64.DEFAULT), ISO_8859_1));
            }
        }
        return out;
    }

    private static String msg(int type, String payload) {
        return MessageCodec.typeCode(type) + payload;
    }

    /** A waiting opponent is taken and starts the game as white; the app plays black. */
    private void pairWithWaitingOpponent() throws InterruptedException {
        // A fresh push key names the game room that the waiting challenge points to.
        game = db.child("games").push().getKey();
        Challenge waiting = new Challenge("opp-id", "Opponent");
        waiting.ref = game;
        waiting.el = 1700;
        // Posted under rev-v3 as a waiting player would; the app's search should find it and take
        // it.
        db.child("rev-v3").push().setValue(waiting);
        App.click(OnlineGameDialog.currentDialog, R.id.dialogButtonMatchOpponent);
        // The app marks the room opened once it joins.
        App.waitFor(() -> Boolean.TRUE.equals(value("games/" + game + "/opened")));
        // The opponent announces it plays WHITE, so the app plays black, as the pairing test
        // checks.
        send(4, "WHITE");
        send(12, "");
        send(6, opponentStats());
    }

    private static String opponentStats() {
        PlayerStats opponent = new PlayerStats();
        opponent.nickname = "Opponent";
        opponent.playerId = "opp-id";
        opponent.rating = 1700;
        return opponent.toMessage(true, true);
    }

    @Test
    public void aGuestSignsInAndReachesTheOnlineDialog() {
        signIn(GUEST);
        assertTrue(OnlineGameDialog.currentDialog.isShowing());
        // A guest gets a generated nickname starting with "Guest-".
        assertTrue(activity.onlineService.host.getStats().nickname.startsWith("Guest-"));
    }

    @Test
    public void aSearchIsWithdrawnOnCancelAndTakenByTheNextPlayer() throws Exception {
        signIn(GUEST);
        App.click(OnlineGameDialog.currentDialog, R.id.dialogButtonMatchOpponent);
        // waitFor repeats the check until the app's challenge has been published.
        App.waitFor(() -> value("rev-v3") != null);
        // Firebase may run the publishing transaction again: still one challenge is out.
        MatchMaker maker = activity.onlineService.gameSession.matchMaker;
        // The same publisher is run a second time by hand, and the size check below shows the list
        // still holds one entry.
        maker.dbRef.runTransaction(maker.publisher);
        App.idle();
        assertEquals(1, ((Map) value("rev-v3")).size());
        App.click(ConnectingDialog.activeDialog, R.id.dialogBtnCancel);
        // Cancel withdraws the challenge from rev-v3.
        App.waitFor(() -> value("rev-v3") == null);

        // With no game running, a board tap brings the online dialog back.
        activity.gameController.onCellTapped(0, 0);
        App.idle();
        App.click(OnlineGameDialog.currentDialog, R.id.dialogButtonMatchOpponent);
        App.waitFor(() -> value("rev-v3") != null);
        // The next player takes the challenge and opens its game, as MatchMaker does there.
        Map<String, Map<String, String>> list = (Map) value("rev-v3");
        String key = list.keySet().iterator().next();
        Map<String, String> challenge = list.get(key);
        game = challenge.get("ref");
        db.child("rev-v3/" + key).setValue(null);
        db.child("games/" + game + "/o").setValue(new GamePlayer(challenge.get("pid"), challenge.get("pn")));
        db.child("games/" + game + "/a").setValue(new GamePlayer("opp-id", "Opponent"));
        db.child("games/" + game + "/opened").setValue(true);
        App.idle();
        // The app is the challenger here and sits in slot o, so the slots swap: it listens on o
        // and writes to a.
        inbox = "o";
        outbox = "a";
        List<String> got = received();
        // As the one whose game was opened, the app sends colour, type 12 and its stats, in that
        // order.
        assertEquals(msg(12, ""), got.get(1));
        assertTrue(got.get(0).startsWith(msg(4, "")) && got.get(2).startsWith(msg(6, "")));
        // A type 4 payload names the sender's colour, so "WHITE" from the app means the app plays
        // white.
        Color2 mine = got.get(0).equals(msg(4, "WHITE")) ? Color2.WHITE : Color2.BLACK;
        assertEquals(mine, activity.gameController.getHumanPlayer().color);
        assertTrue(activity.gameController.isGameRunning());
    }

    @Test
    public void aRetriedSearchDoesNotJoinAChallengeTakenMeanwhile() throws Exception {
        signIn(GUEST);
        App.click(OnlineGameDialog.currentDialog, R.id.dialogButtonMatchOpponent);
        App.waitFor(() -> value("rev-v3") != null);
        game = db.child("games").push().getKey();
        Challenge waiting = new Challenge("opp-id", "Opponent");
        waiting.ref = game;
        // A second challenge, from the opponent, is listed after the app's own.
        db.child("rev-v3").push().setValue(waiting);
        MatchMaker maker = activity.onlineService.gameSession.matchMaker;
        // A finder built by hand on the app's match maker, so the test controls how often its
        // transaction runs.
        MatchMaker.MatchFinder finder = maker.new MatchFinder(new MatchStartTask(maker, maker.challenge));
        // Firebase runs the search again on the changed list: the challenge found first is gone.
        maker.dbRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                finder.doTransaction(data);
                // The first pass changes the data, and only the second pass's result is returned
                // and committed.
                return finder.doTransaction(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot current) {
                finder.onComplete(error, committed, current);
            }
        });
        App.idle();
        // The room was never marked opened, so the app did not join the challenge.
        assertNull(value("games/" + game + "/opened"));
    }

    @Test
    public void pairedWithAWaitingOpponentMovesAndChatCrossBothWays() throws Exception {
        signIn(GUEST);
        pairWithWaitingOpponent();
        assertNull("the challenge was taken", value("rev-v3"));
        assertEquals(Color2.BLACK, activity.gameController.getHumanPlayer().color);
        assertTrue(activity.gameController.isGameRunning());
        // Having taken a challenge, the app sends type 12 and then its stats, but no colour.
        assertEquals(msg(12, ""), received().get(0));
        assertTrue(received().get(1).startsWith(msg(6, "")));

        // Black is on turn after pairing, so the app's first tap is legal. It goes out as type 3
        // with the square.
        String mine = move();
        assertEquals(msg(3, mine), received().get(2));
        opponentMove();
        // One move by each side.
        assertEquals(2, activity.gameController.game.history.moves.size());
        // playSixMoves takes done being true as the app's turn, and here it is true once the
        // opponent has replied.
        assertTrue(activity.gameController.getHumanPlayer().done);

        activity.findViewById(R.id.btnChat).performClick();
        App.idle();
        android.app.Dialog chat = App.dialog();
        ((android.widget.EditText) chat.findViewById(R.id.chatInput)).setText("good luck");
        App.click(chat, R.id.chatSend);
        // Chat goes out as type 2 followed by the text.
        assertEquals(msg(2, "good luck"), received().get(3));
        send(2, "you too");
        // Incoming chat is shown with the nickname taken from the opponent's stats message.
        assertTrue(activity.onlineService.dialogs.text().contains("Opponent: you too"));
    }

    @Test
    public void anAcceptedDrawAndASurrenderEndTheGamesAndCount() throws Exception {
        signIn(GUEST);
        pairWithWaitingOpponent();
        // Six moves played alternately from the pairing position before the draw offer.
        playSixMoves();
        activity.findViewById(R.id.btnProposeDraw).performClick();
        App.idle();
        App.click(App.dialog(), R.id.dialogButtonOK);
        // The app's draw offer is type 8, and the opponent's type 9 reply ends the game as a draw.
        assertEquals(msg(8, ""), last());
        send(9, "");
        assertFalse(activity.gameController.isGameRunning());
        PlayerStats stats = activity.onlineService.host.getStats();
        assertEquals(1, stats.draws);
        // Rating after the draw against a 1700 opponent, compared within 0.01.
        assertEquals(1602.28f, stats.rating, 0.01f);

        // A rematch: the opponent's copy answers the proposal by starting, as beginGame does.
        activity.findViewById(R.id.btnRematch).performClick();
        App.idle();
        // A rematch proposal goes out as type 10.
        assertEquals(msg(10, ""), last());
        // The opponent takes black this time, so the app plays white.
        send(4, "BLACK");
        send(12, "");
        send(6, opponentStats());
        assertEquals(Color2.WHITE, activity.gameController.getHumanPlayer().color);
        playSixMoves();
        activity.findViewById(R.id.btnSurrender).performClick();
        App.idle();
        App.click(App.dialog(), R.id.dialogButtonOK);
        // Surrender goes out as type 7 and ends the game as a loss.
        assertEquals(msg(7, ""), last());
        assertFalse(activity.gameController.isGameRunning());
        assertEquals(1, stats.losses);
        assertEquals(1593.21f, stats.rating, 0.01f);
        // Both finished games are in the history.
        assertEquals(2, activity.onlineService.host.getHistory().size());
    }

    @Test
    public void aFinishedGameCountsInTheRatingTheHistoryAndOnPlayGames() throws Exception {
        signIn(PLAY_GAMES);
        PlayerStats stats = activity.onlineService.host.getStats();
        // Ten wins beforehand, so this win makes 11, fewer than the 20 the advanced achievement
        // needs per the message below.
        stats.wins = 10;
        pairWithWaitingOpponent();
        playSixMoves();
        // A type 7 from the opponent is its surrender, which gives the app the win.
        send(7, "");
        assertEquals(11, stats.wins);
        assertEquals(1617.28f, stats.rating, 0.01f);

        App.menu(activity, R.string.term_online_about_me);
        String about = ((TextView) App.dialog().findViewById(R.id.profileText)).getText().toString();
        // The profile rounds the rating to 1617 and shows the last change, +19.3.
        assertTrue(about, about.contains("Rating: 1617 (+19.3)") && about.contains("Wins: 11"));

        // The opponent leaves: the player is told, and a tap on the board opens the online dialog again.
        db.child("games/" + game).setValue(null);
        App.idle();
        assertEquals(activity.getString(R.string.term_message_left_game),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        activity.gameController.onCellTapped(0, 0);
        App.idle();
        App.click(OnlineGameDialog.currentDialog, R.id.btnAchievements);
        // The achievements screen is started as an activity with the unlocked names in the
        // "unlocked" extra.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        List<String> unlocked = shown.getStringArrayListExtra("unlocked");
        assertTrue(unlocked.contains(activity.getString(R.string.achievement_beginner)));
        assertFalse("more than 20 wins", unlocked.contains(activity.getString(R.string.achievement_advanced_player)));
        App.click(OnlineGameDialog.currentDialog, R.id.btnLeaderboard);
        // The leaderboard request carries the rounded rating as a long, keyed by the leaderboard's
        // id string.
        assertEquals(1617, shadowOf(activity).getNextStartedActivity().getLongExtra(activity.getString(R.string.leaderboard_elo_rating), 0));
        App.click(OnlineGameDialog.currentDialog, R.id.dialogButtonViewHistory);
        LinearLayout list = App.dialog().findViewById(R.id.historyList);
        assertEquals(1, list.getChildCount());
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().startsWith("Opponent (1700): won +19.3"));
    }

    @Test
    public void anAvatarIsStoredUnderThePlayersIdAndReachesTheOpponent() throws Exception {
        signIn(GUEST);
        App.click(OnlineGameDialog.currentDialog, R.id.btnAvatar);
        Uri picture = Uri.parse("content://pictures/1");
        // Robolectric's content resolver serves three bytes for the picked picture URI.
        shadowOf(activity.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        // Answers the picker the app started with that URI, as a gallery would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picture));
        App.idle();
        String id = activity.onlineService.host.getStats().playerId;
        byte[][] stored = new byte[1][];
        // Reads back up to 1 << 20 bytes, or 1 MiB, from avatars/<player id>.jpg.
        new StorageHolder().storage.getReference("avatars/" + id + ".jpg").getBytes(1 << 20).addOnSuccessListener(b -> stored[0] = b);
        App.idle();
        assertTrue(stored[0].length > 0);

        pairWithWaitingOpponent();
        String chunk = last();
        assertEquals(msg(16, "\u007f" + new String(stored[0], ISO_8859_1)), chunk);
    }

    /** From the opponent's profile, shown when their stats arrive: a complaint, here "Block". */
    @Test
    public void aComplaintGoesToTheOpponentAndTheRecordAndBlockBlocks() throws Exception {
        signIn(GUEST);
        pairWithWaitingOpponent();
        // The opponent's profile is the top dialog after pairing. Option 2 of its complaint
        // choices is "Block".
        App.click(App.dialog(), R.id.btnComplain);
        ((LinearLayout) App.dialog().findViewById(R.id.choiceOptions)).getChildAt(2).performClick();
        App.idle();
        assertEquals(msg(19, "Block"), last());
        // The complaint is also written under complaints/complaint/<opponent id> as one entry
        // holding the reason text.
        Map<String, Object> record = (Map) value("complaints/complaint/opp-id");
        assertEquals("Block this player", record.values().iterator().next());
        // The block is recorded against the opponent's nickname.
        assertTrue(activity.onlineService.host.isBlocked("Opponent", false));
    }

    /**
     * The most recent message the app sent.
     */
    private String last() {
        List<String> all = received();
        return all.get(all.size() - 1);
    }

    private void playSixMoves() {
        for (int i = 0; i < 6; i++) {
            // Alternates by turn, so it works whichever colour the app plays.
            if (activity.gameController.getHumanPlayer().done) move(); else opponentMove();
        }
    }

    /** The app's player taps a legal cell, as the board view does. */
    private String move() {
        core.Position p = activity.gameController.game.legalMoves.get(0).position;
        activity.gameController.onCellTapped(p.x, p.y);
        App.idle();
        // The square's notation as used in type 3 payloads.
        return p.toString();
    }

    /** The opponent plays a legal move. */
    private String opponentMove() {
        // Taken from the app's own legal-move list, so the move is valid on the app's board.
        String p = activity.gameController.game.legalMoves.get(0).position.toString();
        send(3, p);
        return p;
    }
}
