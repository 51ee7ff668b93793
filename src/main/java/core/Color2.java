/*
 * The two piece and player colours used throughout the game code.
 */
package core;

public enum Color2 {
    WHITE, BLACK
}
