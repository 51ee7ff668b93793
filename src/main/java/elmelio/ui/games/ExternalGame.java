package elmelio.ui.games;

/**
 * A game that came from outside the app rather than from a saved board. The list shows it by
 * title only, without the side to move.
 */
public class ExternalGame extends SavedBoardGame {
}
