package elmelio.ui.games;

import java.io.Serializable;
import java.util.Date;

/**
 * Defaults describe a single-player game where the player is white and whites move first. Created
 * is the moment the object was built.
 */
public class SavedBoardGame implements Serializable {
	public String Title = ""; // пустой по умолчанию
	public String Description = ""; // пустой по умолчанию
	public String OpponentName = ""; // пустой по умолчанию
	
	public float OpponentELO = 0;
	/**
	 * Milliseconds since the epoch, taken at construction.
	 */
	public long Created = new Date().getTime(); // текущее значение по умолчанию
	
	public long WhitePlayerDuration = 0;
	public long BlackPlayerDuration = 0;

	public boolean IsSinglePlayer = true; // по умолчанию
	public boolean MyColorIsWhite = true; // по умолчанию
	public boolean BeginWhites = true; // по умолчанию
	
	public String BoardData = "";
	public String History = "";
	public String CustomData = "";
}
