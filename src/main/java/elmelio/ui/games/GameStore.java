/*
 * Loads the saved list lazily on the first call of any accessor and then keeps it and the category
 * index in memory. addGame and setCategory change only memory, while save, removeGame and saveGame
 * write to the preferences. Category lists can be empty, and save keeps them as empty lists.
 * restoreGame, which turns a game into a preview, is left to subclasses.
 */
package elmelio.ui.games;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.controller.BoardPreview;
import app.jalsabex.GameTitles;
import util.StringUtils;

/**
 * The saved games. They are kept as one list in the preferences under savedGamesKey, a
 * Java-serialised ArrayList of SavedBoardGame in Base64 (see ObjectSerializer). A game's category
 * is part of its Title (see GameTitles); gamesByCategory indexes the games by it, in the order
 * the categories are first met.
 */
public abstract class GameStore {
	public Context context;
	public SharedPreferences prefs;
	public String savedGamesKey = "SavedGames2";

	/** The game chosen in the list for review. */
	public SavedBoardGame currentGame;
	/** A position handed back by the review or compose screen; the main screen plays on from it. */
	public SavedBoardGame composedPosition;

	/**
	 * The LinkedHashMap keeps categories in the order they were first added; the HashMap type only
	 * hides that.
	 */
	public final HashMap<String, List<SavedBoardGame>> gamesByCategory = new LinkedHashMap<>();
	private ArrayList<SavedBoardGame> games;

	public abstract BoardPreview restoreGame(SavedBoardGame game);

	/**
	 * The list is read from the preferences on first use. Data that can't be read gives an empty
	 * list, which the next save overwrites.
	 */
	public List<SavedBoardGame> getGames() {
		if (games == null) {
			games = new ArrayList<>();
			String data = prefs.getString(savedGamesKey, "");
			if (!StringUtils.isEmpty(data)) {
				try {
					// A stored value that is not a list throws inside the try block, so the list
					// stays empty.
					games.addAll((List<SavedBoardGame>) ObjectSerializer.deserialize(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Builds the category index from the loaded games, in list order.
			for (SavedBoardGame game : games) {
				addToCategory(game);
			}
		}
		return games;
	}

	public ArrayList<String> getSavedGameCategories() {
		getGames();
		return new ArrayList<>(gamesByCategory.keySet());
	}

	/**
	 * Registers a category, so that it is offered even before a game is stored in it. A null or
	 * empty name is no category.
	 */
	public void setCategory(String category) {
		getGames();
		if (!StringUtils.isEmpty(category) && !gamesByCategory.containsKey(category)) {
			gamesByCategory.put(category, new ArrayList<SavedBoardGame>());
		}
	}

	/**
	 * Adds the game to the list if it is not there yet, and to the list of its category. It is
	 * stored by save().
	 */
	public void addGame(SavedBoardGame game) {
		if (!getGames().contains(game)) {
			// New games go to the front, so the list reads newest first; contains compares with
			// equals.
			games.add(0, game);
		}
		// Runs even for a game that is already listed, so a changed title files it under its new
		// category. The old category list is not cleared.
		addToCategory(game);
	}

	private void addToCategory(SavedBoardGame game) {
		String category = GameTitles.category(game.Title);
		setCategory(category);
		// The category is null for a title without one, and then the game stays out of every
		// category list.
		if (category != null && !gamesByCategory.get(category).contains(game)) {
			gamesByCategory.get(category).add(game);
		}
	}

	public void removeGame(SavedBoardGame game) {
		// The category lists are trimmed by save, which runs right after.
		getGames().remove(game);
		save();
	}

	/**
	 * Writes the list. Games no longer in it leave the category lists too.
	 */
	public void save() {
		getGames();
		for (List<SavedBoardGame> list : gamesByCategory.values()) {
			// retainAll drops games that are no longer in the main list; the categories themselves
			// stay, even when emptied.
			list.retainAll(games);
		}
		try {
			// If serialising fails, the error is logged and the stored value is left as it was,
			// because the exception comes before the edit.
			prefs.edit().putString(savedGamesKey, ObjectSerializer.serialize(games)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void selectGame(SavedBoardGame game) {
		currentGame = game;
	}

	public BoardPreview getPreview(SavedBoardGame game) {
		return restoreGame(game);
	}

	/**
	 * Hands a position to the main screen, which plays on from it when it resumes. It is kept in
	 * the preferences too, in case the main screen is rebuilt meanwhile.
	 */
	public void saveGame(SavedBoardGame game) {
		composedPosition = game;
		try {
			prefs.edit().putString("ComposedGamePosition", ObjectSerializer.serialize(game)).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The board composer starts from this game's position.
	 */
	public void setComposedGame(SavedBoardGame game) {
		// Stores only the board data string, not the whole game, under a key separate from
		// ComposedGamePosition.
		prefs.edit().putString("ComposedGameLastPosition", game.BoardData).commit();
	}
}
