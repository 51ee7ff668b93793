/*
 * No board is passed in, so an implementation must already hold the position it scores.
 */
package app.evaluator;

/**
 * Static score of the board's position, from the side to move's view, in hundredths of a disc.
 */
public interface Evaluator {
    int evaluate();
}
