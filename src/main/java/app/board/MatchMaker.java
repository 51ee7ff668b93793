/*
 * Pairs two players through the Firebase Realtime Database. A MatchFinder transaction over the
 * challenge list at dbRef claims the first acceptable waiting challenge and deletes it. If none is
 * found, a ChallengePublisher creates a game node under /games, publishes this side's challenge
 * and waits for it to disappear. Both sides then meet in startGame: the joining side writes the
 * two players and an "opened" flag into the game node, and the publisher's PlayerJoinListener
 * reports them and then watches that flag. Both leave once the flag vanishes; the outer fields are
 * state shared by these inner handlers.
 */
package app.board;

import util.StringUtils;

import android.util.Log;

import app.controller.ReversiServices;
import app.jalsabex.ConnectingDialog;
import app.online.GameOwner;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.ConcurrentHashMap;

import elmelio.games.services.firebase.Challenge;
import elmelio.games.services.firebase.GamePlayer;

public final class MatchMaker {
    public final class ChallengePublisher implements Transaction.Handler, ValueEventListener {
        public final Challenge challenge;
        /**
         * Game node created on the first doTransaction run; being non-null also tells a retried
         * run that the work is done.
         */
        public DatabaseReference gameRef;
        /**
         * The pushed challenge entry under dbRef; CancelRequestHandler reads it to find and remove
         * that entry.
         */
        public DatabaseReference matchRef;

        public ChallengePublisher(Challenge challenge) {
            this.challenge = challenge;
        }

        @Override
        public void onComplete(DatabaseError error, boolean committed, DataSnapshot current) {
            // The outcome is only logged; error and committed are not inspected.
            Log.d("MatchMaker", "Published player challenge");
        }

        @Override
        public void onCancelled(DatabaseError e) {
            Log.d("MatchMaker", "Cancelled: " + e.getMessage());
        }

        // Creates a new game node, watches it for a joining player and publishes the challenge,
        // once: a retried attempt leaves the first one's in place.
        @Override
        public Transaction.Result doTransaction(MutableData data) {
            if (this.gameRef != null) return Transaction.success(data);
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            DatabaseSubscriber playerJoin;

            this.gameRef = root.child("/games").push();
            // The game node's generated key goes into the challenge, so a joiner can rebuild the
            // same /games/<key> path from it.
            challenge.ref = this.gameRef.getKey();
            gamePath = "/games/" + challenge.ref;
            playerJoin = new PlayerJoinListener();
            joinListener = (PlayerJoinListener) playerJoin;
            // opponentId is set to this side's own challenge pid.
            joinListener.opponentId = challenge.pid;
            if (this.gameRef != null) {
                playerJoin.subscription = this.gameRef;
                // Child events on the game node reach PlayerJoinListener: the players and the
                // "opened" flag the joining side writes in startGame.
                this.gameRef.addChildEventListener(playerJoin);
            }
            this.matchRef = MatchMaker.this.dbRef.push();
            // The challenge is written as a separate push under dbRef, not through the
            // transaction's data, which is returned unchanged.
            matchRef.setValue(challenge);
            // Listening on the entry itself means its deletion by a joining MatchFinder triggers
            // onDataChange.
            this.matchRef.addValueEventListener(this);
            return Transaction.success(data);
        }

        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // A null value means the entry is gone. CancelRequestHandler removes this listener
            // before deleting the entry, so a cancelled challenge does not start a game here.
            if (snapshot.getValue() == null) {
                matchRef = null;
                gameRef = null;
                publisher = null;
                startGame(true);
            }
        }
    }

    /**
     * Withdraws a published challenge; the publisher's matchRef must be set, because doTransaction
     * dereferences it.
     */
    public final class CancelRequestHandler implements Transaction.Handler {
        public final ChallengePublisher publisher;

        public CancelRequestHandler(ChallengePublisher publisher) {
            Log.d("MatchMaker.Cancel", "Opened cancel request");
            this.publisher = publisher;
        }

        @Override
        public void onComplete(DatabaseError error, boolean committed, DataSnapshot current) {
            // After the transaction, the publisher's entry reference is dropped and its waiting
            // game node is deleted.
            this.publisher.matchRef = null;
            DatabaseReference gameRef = this.publisher.gameRef;
            if (gameRef != null) {
                gameRef.setValue(null);
            }
        }

        // Stops watching the published challenge and removes it from the list.
        @Override
        public Transaction.Result doTransaction(MutableData data) {
            if (joinListener != null)
                joinListener.detachListener();
            // Removing this listener first keeps the deletion below from reaching
            // ChallengePublisher.onDataChange, which would otherwise start a game.
            this.publisher.matchRef.removeEventListener(this.publisher);
            String unpublishKey = this.publisher.matchRef.getKey();
            // Every child whose key equals the published entry's key is cleared; push keys are
            // unique, so that is at most one.
            for (MutableData node : data.getChildren()) {
                String childKey = node.getKey();
                if (childKey.contentEquals(unpublishKey)) {
                    node.setValue(null);
                }
            }
            return Transaction.success(data);
        }
    }

    /**
     * Looks for a challenge to join; matchedChallenge carries the result from doTransaction to
     * onComplete.
     */
    public final class MatchFinder implements Transaction.Handler {
        public final MatchStartTask owner;
        public Challenge matchedChallenge = null;

        public MatchFinder(MatchStartTask owner) {
            this.owner = owner;
        }

        @Override
        public void onComplete(DatabaseError error, boolean committed, DataSnapshot current) {
            // A claimed challenge supplies the opponent's id, name and game path; its ref is the
            // key the publisher gave its game node.
            if (this.matchedChallenge != null) {
                playerId = matchedChallenge.pid;
                playerName = matchedChallenge.pn;
                gamePath = "/games/" + matchedChallenge.ref;
                Log.d("MatchMaker.Matcher", "Found match, onComplete");
                startGame(false);
            } else {
                // With nothing to join, this side publishes its own challenge under the same dbRef
                // and waits.
                MatchMaker maker = this.owner.matchMaker;
                maker.publisher = maker.new ChallengePublisher(this.owner.challenge);
                maker.dbRef.runTransaction(maker.publisher);
            }

        }

        @Override
        public Transaction.Result doTransaction(MutableData data) {
            // A retried attempt looks afresh: a challenge found before may be gone.
            matchedChallenge = null;
            for (MutableData node : data.getChildren()) {
                Challenge challenge = node.getValue(Challenge.class);
                GameOwner gctrl = gameHandler.game.gameController;
                Challenge own = MatchMaker.this.challenge;
                // Skip challenges of blocked players and our own challenge
                int matchvalue;
                // Worked cases: a challenge whose el is null is accepted unless its pn equals our
                // own pn. One with a non-null el is skipped when host reports its pn as blocked. A
                // null pn on either side never counts as our own.
                if (challenge.el == null || !gctrl.host.isBlocked(challenge.pn, true)) {
                    String pn = challenge.pn;
                    if (pn != null) {
                        String ownName = own.pn;
                        if (ownName != null && pn.equals(ownName)) {
                            matchvalue = -1;
                        } else {
                            matchvalue = 0;
                        }
                    } else {
                        matchvalue = 0;
                    }
                } else {
                    matchvalue = -1;
                }
                boolean isMatch = matchvalue >= 0;
                if (isMatch) {
                    matchedChallenge = challenge;
                    // Deleting the claimed entry inside the transaction is what signals its
                    // publisher that a match was made; the first acceptable entry in child order
                    // wins.
                    node.setValue(null);
                    return Transaction.success(data);
                }
            }
            Log.d("MatchMaker.Matcher", "Didn't find any matching challenge");
            // Success with no change still leads to onComplete, which then publishes this side's
            // challenge.
            return Transaction.success(data);
        }
    }

    /**
     * Watches a game's "opened" flag; ref holds the watched location while attached and is cleared
     * once detached.
     */
    public final class OpenedFlagListener implements ValueEventListener {
        public DatabaseReference ref = null;

        public OpenedFlagListener() {
        }

        @Override
        public void onCancelled(DatabaseError firebaseError) {

        }

        // The game is left once its "opened" flag disappears.
        @Override
        public void onDataChange(DataSnapshot data) {
            Object flag = data.getValue();
            // The first callback carries the current value, so a flag that is already missing when
            // the listener attaches leaves the game at once.
            if (flag == null) {
                if (this.ref != null) {
                    DatabaseReference ref = this.ref;
                    // Detaching before leaveGame keeps this listener from firing again for the
                    // same game.
                    ref.removeEventListener(this);
                    this.ref = null;
                }
                gameHandler.leaveGame();
            }
        }
    }

    public final class PlayerJoinListener extends DatabaseSubscriber {
        public String opponentId;

        public PlayerJoinListener() {
        }

        // A boolean child marks the game as opened; any other child is a joining player.
        @Override
        public final void handleEvent(DataSnapshot data) {
            GameJoinHandler handler = gameHandler;
            Object json = data.getValue();
            DatabaseReference ref = data.getRef();
            DatabaseReference openedRef;
            if (!(json instanceof Boolean)) {
                GamePlayer player = data.getValue(GamePlayer.class);
                // A player entry without a pid ends the game: the node stops being watched and the
                // game is left.
                if (StringUtils.isEmpty(player.pid)) {
                    detachListener();
                    handler.leaveGame();
                    return;
                } else if (player.pid.equals(opponentId)) {
                    // The child key, "o" or "a" when written by startGame, is passed as the third
                    // argument.
                    handler.handleOpponentJoin(player.pid, player.name, ref.getKey());
                    return;
                }
                handler.handleOpponentJoin(player.pid, player.name, ref.getKey());
                return;
            }
            // The boolean "opened" child means both players are in. Child watching stops, and
            // gamePath/opened is watched instead, so deleting that flag or the whole game later
            // triggers leaveGame.
            detachListener();
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            openedListener = new OpenedFlagListener();
            OpenedFlagListener flagListener = MatchMaker.this.openedListener;
            openedRef = root.child(gamePath + "/opened");
            flagListener.ref = openedRef;
            DatabaseReference gameStateRef = openedListener.ref;
            gameStateRef.addValueEventListener(openedListener);
        }

        @Override
        public final void onReset() {
            // A reset detaches and leaves, the same as a player entry with no pid.
            detachListener();
            gameHandler.leaveGame();
        }
    }

    /**
     * True on the side that published the challenge, false on the side that joined; set by
     * startGame.
     */
    public boolean published;
    /**
     * Location of the shared challenge list; every transaction here runs on it.
     */
    public DatabaseReference dbRef;
    public ChallengePublisher publisher;
    public CancelRequestHandler cancelHandler;
    public OpenedFlagListener openedListener;
    public PlayerJoinListener joinListener;
    public GameJoinHandler gameHandler;
    /**
     * Set from the claimed challenge in MatchFinder.onComplete, so on the joining side these name
     * the publisher.
     */
    public String playerId;
    public String playerName;
    /**
     * Path of the current game node, "/games/<key>"; OnlineMatchController.close deletes that node
     * and sets this to null.
     */
    public String gamePath;
    /**
     * This side's own challenge, compared against found ones and read by startGame on the joining
     * side.
     */
    public Challenge challenge;

    public final void startGame(boolean iAmTheOneWhoPublished) {

        published = iAmTheOneWhoPublished;
        GameJoinHandler handler = gameHandler;

        handler.game.gamePath = gamePath;
        handler.game.published = published;
        handler.game.moveCount = 1;
        ReversiServices services = handler.game.gameController;

        String storedId = services.host.getStats().playerId;
        // An empty stored playerId falls back to the fixed id "ID".
        if (StringUtils.isEmpty(storedId))
            services.playerId = "ID";
        else
            services.playerId = storedId;

        ConnectingDialog.disableCancel();

        if (!published) {
            // The joining side writes both players and the "opened" flag into the game node
            String opponentId = challenge.pid;
            String player = challenge.pn;
            OpenedFlagListener flagListener;

            if (gamePath != null) {
                DatabaseReference root = FirebaseDatabase.getInstance().getReference();

                // /o gets the publisher, from the claimed challenge, and /a gets this side, from
                // its own challenge; handleOpponentJoin is called directly for each write.
                DatabaseReference player1Ref = root.child(gamePath + "/o");
                player1Ref.setValue(new GamePlayer(playerId, playerName));
                handler.handleOpponentJoin(playerId, playerName, player1Ref.getKey());

                if (gamePath != null) {
                    DatabaseReference player2Ref = root.child(gamePath + "/a");
                    player2Ref.setValue(new GamePlayer(opponentId, player));
                    handler.handleOpponentJoin(opponentId, player, player2Ref.getKey());

                    if (gamePath != null) {
                        DatabaseReference gameStateRef = root.child(gamePath + "/opened");
                        // The flag is written last, after both players, so the publisher's
                        // PlayerJoinListener reports both players before it switches to watching
                        // the flag.
                        gameStateRef.setValue(Boolean.TRUE);
                        openedListener = new OpenedFlagListener();
                        flagListener = openedListener;
                        flagListener.ref = gameStateRef;
                        gameStateRef.addValueEventListener(flagListener);
                    }
                }
            }
        }
    }
}
