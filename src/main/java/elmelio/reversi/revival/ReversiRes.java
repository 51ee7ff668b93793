/*
 * Holds integer resource ids for a Reversi skin's board, background colour, discs and new-game
 * images.
 */
package elmelio.reversi.revival;

public class ReversiRes {

	public int board;
	
	public int backgroundColor;
	
	public int figureWhite;
	public int figureBlack;	
		
	public int newGameWhite;
	public int newGameBlack;
}
