/*
 * Adapts CategoryCallback to a GameStore; each addCategory call passes the name unchanged to
 * setCategory.
 */
package util;

import core.CategoryCallback;
import elmelio.ui.games.GameStore;

/**
 * Registers a new category with the saved games, so that it is offered at once.
 */
public final class StoreCategoryCallback implements CategoryCallback {
    public final GameStore gameStore;

    public StoreCategoryCallback(GameStore gameStore) {
        this.gameStore = gameStore;
    }

    @Override
    public final void addCategory(String name) {
        gameStore.setCategory(name);
    }
}
