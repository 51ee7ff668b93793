/*
 * The three stages a game passes through, from not started to ended.
 */
package core;

public enum GameStatus {
    NotStarted, Started, Ended
}
