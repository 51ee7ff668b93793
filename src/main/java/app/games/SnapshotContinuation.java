package app.games;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.controller.GameHost;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import util.StringUtils;

/**
 * Writes the player's online record into the opened Play Games saved game and commits it, so that
 * it can be restored on another device. With showAll the player is told when it is saved.
 */
public final class SnapshotContinuation implements Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Boolean> {
    public final StringUtils utils;
    public final GameHost host;
    public final boolean showAll;

    public SnapshotContinuation(StringUtils utils, GameHost host, boolean showAll) {
        this.utils = utils;
        this.host = host;
        this.showAll = showAll;
    }

    @Override
    public Boolean then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
        if (!task.isSuccessful()) {
            return false;
        }
        Snapshot snapshot = task.getResult().getData();
        PlayerStats stats = this.host.getStats();
        snapshot.getSnapshotContents().writeBytes(stats.toMessage(true, true).getBytes());
        PlayGames.getSnapshotsClient((Activity) this.host.context).commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        if (this.showAll) {
            Toast.makeText(this.host.context, R.string.term_message_stats_saved, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
