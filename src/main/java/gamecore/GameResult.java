/*
 * The four values a game's result can take: a win for either colour, a draw, or Undefined.
 */
package gamecore;

public enum GameResult {
    Undefined, WhitesWin, BlacksWin, Draw
}
