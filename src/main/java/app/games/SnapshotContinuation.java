/*
 * Runs after a Play Games snapshot open and uses the sync counter to decide which copy wins. It
 * returns false only when the open failed. host supplies the stats and saves them locally;
 * host.context must be an Activity for the commit.
 */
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
 * Keeps the player's online record and its Play Games saved game in step: a saved copy newer than
 * this device's (saved more often, as on a new device after playing elsewhere) is read back into
 * the record; otherwise the record is written into the saved game and committed. With showAll the
 * player is told when it is saved.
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
        byte[] bytes = snapshot.getSnapshotContents().readFully();
        // Empty contents, as before the first save, mean there is no saved copy, so this device's
        // record is written.
        PlayerStats saved = bytes.length > 0 ? PlayerStats.parse(new String(bytes)) : null;
        // Example: with local sync 3 and saved sync 5, the saved results are taken, sync becomes 5
        // and nothing is written back. With both at 3, the record is written with sync 4.
        if (saved != null && saved.sync > stats.sync) {
            stats.takeResults(saved);
            stats.sync = saved.sync;
            this.host.saveStats();
            return true;
        }
        // Incremented before saving and writing, so the stored copy carries the new count.
        stats.sync++;
        this.host.saveStats();
        snapshot.getSnapshotContents().writeBytes(stats.toRecord().getBytes());
        PlayGames.getSnapshotsClient((Activity) this.host.context).commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE);
        if (this.showAll) {
            Toast.makeText(this.host.context, R.string.term_message_stats_saved, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
