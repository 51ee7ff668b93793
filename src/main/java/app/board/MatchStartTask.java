/*
 * Starts matchmaking when run: a MatchFinder transaction over the challenge list at the match
 * maker's dbRef either joins a waiting challenge or, finding none, publishes this task's
 * challenge.
 */
package app.board;

import elmelio.games.services.firebase.Challenge;

public final class MatchStartTask implements Runnable {
    public final MatchMaker matchMaker;
    public final Challenge challenge;

    public MatchStartTask(MatchMaker matchMaker, Challenge challenge) {
        this.matchMaker = matchMaker;
        this.challenge = challenge;
    }

    // Runs a transaction that looks for a waiting challenge to join.
    @Override
    public void run() {
        MatchMaker.MatchFinder finder = this.matchMaker.new MatchFinder(this);
        matchMaker.dbRef.runTransaction(finder);
    }
}
