package app.board;

import util.StringUtils;
import a3.f0_2;
import a3.t0_2;

import android.util.Log;

import app.controller.ReversiServices;
import app.jalsabex.ConnectionUtil;
import app.online.GameOwner;

import e8.u0_2;
import e8.y_2;

import java.util.concurrent.ConcurrentHashMap;

import elmelio.games.services.firebase.Challenge;
import elmelio.games.services.firebase.GamePlayer;

public final class MatchMaker {
    public final class ChallengePublisher implements z7.m_2, z7.o_2 {
        public final Challenge challenge;
        public z7.d_2 gameRef;
        public z7.d_2 matchRef;

        public ChallengePublisher(Challenge challenge) {
            this.challenge = challenge;
        }

        @Override
        public void a() {
            Log.d("MatchMaker", "Published player challenge");
        }

        @Override
        public void b(z7.a_2 e) {
            Log.d("MatchMaker", "Cancelled: " + e.b);
        }

        // Creates a new game node, watches it for a joining player and publishes the challenge.
        @Override
        public z7.n_2 c(z7.i_2 data) {
            z7.d_2 q = z7.f.b().c();
            DatabaseSubscriber playerJoin;

            this.gameRef = q.c("/games").e();
            String gr = this.gameRef.d();
            challenge.ref = gr;
            gamePath = "/games/" + challenge.ref;
            playerJoin = new PlayerJoinListener();
            joinListener = (PlayerJoinListener) playerJoin;
            joinListener.opponentId = challenge.pid;
            if (this.gameRef != null) {
                playerJoin.subscription = this.gameRef;
                z7.d_2 nf = this.gameRef;
                y_2 sDataStore = nf.a;
                e8.k_2 sQuery = nf.b;
                j8.h_2 sTag = nf.c;
                nf.a(new e8.a_2(sDataStore, playerJoin, new j8.i_2(sQuery, sTag)));
            }
            this.matchRef = MatchMaker.this.dbRef.e();
            matchRef.g(challenge);
            z7.k_2 bRef = this.matchRef;
            y_2 store = bRef.a;
            e8.k_2 path = bRef.b;
            j8.h_2 params = bRef.c;
            bRef.a(new u0_2(store, this, new j8.i_2(path, params)));
            t0_2 mutable = data.a;
            m8.n_2 node = ((m8.n_2) mutable.a).F(data.b);
            return new z7.n_2(true, node);
        }

        @Override
        public void d(ha.d_2 snapshot) {
            if (((m8.i_2) snapshot.b).a.getValue() == null) {
                matchRef = null;
                gameRef = null;
                publisher = null;
                startGame(true);
            }
        }
    }

    public final class CancelRequestHandler implements z7.m_2 {
        public final ChallengePublisher publisher;

        public CancelRequestHandler(ChallengePublisher publisher) {
            Log.d("MatchMaker.Cancel", "Opened cancel request");
            this.publisher = publisher;
        }

        @Override
        public void a() {
            this.publisher.matchRef = null;
            z7.d_2 gameRef = this.publisher.gameRef;
            if (gameRef != null) {
                gameRef.g(null);
            }
        }

        // Stops watching the published challenge and removes it from the list.
        @Override
        public z7.n_2 c(z7.i_2 data) {
            if (joinListener != null)
                joinListener.detachListener();
            z7.k_2 bRef = this.publisher.matchRef;
            y_2 store = bRef.a;
            e8.k_2 path = bRef.b;
            j8.h_2 params = bRef.c;
            bRef.b(new u0_2(store, this.publisher, new j8.i_2(path, params)));
            String unpublishKey = this.publisher.matchRef.d();
            for (z7.i_2 node : data.a()) {
                String childKey = node.b.g() != null ? node.b.g().a : null;
                if (childKey.contentEquals(unpublishKey)) {
                    new f0_2(node.b).e(null);
                    ConcurrentHashMap persistence = i8.a_2.a;
                    h8.m_2.c(null);
                    t0_2 mutable = node.a;
                    mutable.a = ((m8.n_2) mutable.a).e(node.b, b4.c_2.a(null, m8.g_2.e));
                }
            }
            t0_2 mutable = data.a;
            return new z7.n_2(true, ((m8.n_2) mutable.a).F(data.b));
        }
    }

    public final class MatchFinder implements z7.m_2 {
        public final MatchStartTask owner;
        public Challenge matchedChallenge = null;

        public MatchFinder(MatchStartTask owner) {
            this.owner = owner;
        }

        @Override
        public void a() {
            if (this.matchedChallenge != null) {
                playerId = matchedChallenge.pid;
                playerName = matchedChallenge.pn;
                gamePath = "/games/" + matchedChallenge.ref;
                Log.d("MatchMaker.Matcher", "Found match, onComplete");
                startGame(false);
            } else {
                MatchMaker maker = this.owner.matchMaker;
                maker.publisher = maker.new ChallengePublisher(this.owner.challenge);
                maker.dbRef.f(maker.publisher);
            }

        }

        @Override
        public z7.n_2 c(z7.i_2 data) {
            e8.k_2 q = data.b;
            t0_2 mutable = data.a;
            for (z7.i_2 node : data.a()) {
                t0_2 tx = node.a;
                m8.n_2 nd = ((m8.n_2) tx.a).F(node.b);
                Challenge challenge = i8.a_2.b(nd.getValue(),
                        Challenge.class);
                GameOwner gctrl = gameHandler.game.gameController;
                Challenge own = MatchMaker.this.challenge;
                // Skip challenges of blocked players and our own challenge
                int matchvalue;
                if (challenge.el == null || !gctrl.settings.isBlocked(challenge.pn, true)) {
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
                    new f0_2(node.b).e(null);
                    h8.m_2.c(null);
                    tx.a = ((m8.n_2) tx.a).e(node.b, b4.c_2.a(null, m8.g_2.e));
                    return new z7.n_2(true, ((m8.n_2) mutable.a).F(q));
                }
            }
            Log.d("MatchMaker.Matcher", "Didn't find any matching challenge");
            return new z7.n_2(true, ((m8.n_2) mutable.a).F(q));
        }
    }

    public final class OpenedFlagListener implements z7.o_2 {
        public z7.d_2 ref = null;

        public OpenedFlagListener() {
        }

        @Override
        public void b(z7.a_2 firebaseError) {

        }

        // The game is left once its "opened" flag disappears.
        @Override
        public void d(ha.d_2 data) {
            Object flag = ((m8.i_2) data.b).a.getValue();
            if (flag == null) {
                if (this.ref != null) {
                    z7.d_2 ref = this.ref;
                    ref.b(new u0_2(ref.a, this,
                            new j8.i_2(ref.b, ref.c)));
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
        public final void handleEvent(ha.d_2 data) {
            GameJoinHandler handler = gameHandler;
            m8.i_2 snap = (m8.i_2) data.b;
            Object json = snap.a.getValue();
            z7.d_2 ref = (z7.d_2) data.c;
            z7.d_2 playerRef;
            if (!(json instanceof Boolean)) {
                GamePlayer p = i8.a_2.b(snap.a.getValue(), GamePlayer.class);
                if (StringUtils.isEmpty(p.pid)) {
                    detachListener();
                    handler.leaveGame();
                    return;
                } else if (p.pid.equals(opponentId)) {
                    handler.handleOpponentJoin(p.pid, p.name, ref.d());
                    return;
                }
                handler.handleOpponentJoin(p.pid, p.name, ref.d());
                return;
            }
            detachListener();
            MatchMaker ongoingPlay = MatchMaker.this;
            z7.d_2 by1 = z7.f.b().c();
            ongoingPlay.openedListener = new OpenedFlagListener();
            OpenedFlagListener flagListener = MatchMaker.this.openedListener;
            playerRef = by1.c(gamePath + "/opened");
            flagListener.ref = playerRef;
            z7.d_2 gameStateRef = openedListener.ref;
            gameStateRef.a(new u0_2(gameStateRef.a, openedListener, new j8.i_2(gameStateRef.b, gameStateRef.c)));
        }

        @Override
        public final void onReset() {
            detachListener();
            gameHandler.leaveGame();
        }
    }

    public boolean matched;
    public z7.d_2 dbRef;
    public ChallengePublisher publisher;
    public CancelRequestHandler cancelHandler;
    public OpenedFlagListener openedListener;
    public PlayerJoinListener joinListener;
    public GameJoinHandler gameHandler;
    public String playerId;
    public String playerName;
    public String gamePath;
    public Challenge challenge;

    public final void startGame(boolean iAmTheOneWhoPublished) {

        matched = iAmTheOneWhoPublished;
        GameJoinHandler handler = gameHandler;

        handler.game.opponentName = gamePath;
        handler.game.ready = matched;
        handler.game.moveCount = 1;
        ReversiServices gCtrl = handler.game.gameController;

        String numQ = gCtrl.profile.id;
        if (StringUtils.isEmpty(numQ))
            gCtrl.playerId = "ID";
        else
            gCtrl.playerId = numQ;

        ConnectionUtil.refresh();

        if (!matched) {
            // The joining side writes both players and the "opened" flag into the game node
            z7.d_2 com, dbRef;

            String opponentId = challenge.pid;
            String player = challenge.pn;
            OpenedFlagListener flagListener;

            if (gamePath != null) {
                z7.d_2 by1 = z7.f.b().c();

                com = by1.c(gamePath + "/o");
                z7.d_2 player1Ref = com;
                player1Ref.g(new GamePlayer(playerId, playerName));
                handler.handleOpponentJoin(playerId, playerName, player1Ref.d());

                if (gamePath != null) {
                    dbRef = by1.c(gamePath + "/a");
                    z7.d_2 player2Ref = dbRef;
                    player2Ref.g(new GamePlayer(opponentId, player));
                    handler.handleOpponentJoin(opponentId, player, player2Ref.d());

                    if (gamePath != null) {
                        com = by1.c(gamePath + "/opened");
                        z7.d_2 gameStateRef = com;
                        gameStateRef.g(Boolean.TRUE);
                        openedListener = new OpenedFlagListener();
                        flagListener = openedListener;
                        flagListener.ref = gameStateRef;
                        gameStateRef.a(new u0_2(gameStateRef.a, flagListener,
                                new j8.i_2(gameStateRef.b, gameStateRef.c)));
                    }
                }
            }
        }
    }
}
