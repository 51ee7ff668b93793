/*
 * Marking this player done starts a new thread running its AiMover; each call starts another.
 */
package game.othello;

public final class BackgroundMoveTask extends Player {
    public final AiMover task;

    public BackgroundMoveTask(AiMover task) {
        this.task = task;
    }

    @Override
    public final void markDone() {
        this.done = true;
        new Thread(this.task).start();
    }
}
