/*
 * Plain data object with public fields and an empty constructor; the two-argument constructor
 * leaves ref and el null for the caller to set.
 */
package elmelio.games.services.firebase;

/**
 * A player waiting for an opponent, as stored in the challenge list: the player's id and name, the
 * key of the game node made for the match, and the rating, which only rated challenges carry.
 */
public class Challenge {
    public String pid;
    public String pn;
    public String ref;
    /**
     * An Integer rather than an int, so an unrated challenge can leave it null.
     */
    public Integer el;

    public Challenge() {
    }

    public Challenge(String pid, String playerName) {
        this.pid = pid;
        this.pn = playerName;
    }
}
