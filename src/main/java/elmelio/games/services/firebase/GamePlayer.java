/*
 * Plain data holder with public fields; the empty constructor leaves both the id and the name
 * null.
 */
package elmelio.games.services.firebase;

/**
 * One side of a game node ("o" for the publisher, "a" for the joiner): the player's id and name.
 */
public class GamePlayer {
    public String pid;
    public String name;

    public GamePlayer() {
    }

    public GamePlayer(String pid, String name) {
        this.pid = pid;
        this.name = name;
    }
}
