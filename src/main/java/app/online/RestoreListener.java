/*
 * Reads the player's record from a Play Games saved game and copies its rating, results and coins
 * into the host's stats. The open call runs asynchronously: on success the bytes are parsed with
 * PlayerStats.parse, merged through takeResults, saved on the device with saveStats, and then the
 * dialog is closed. An empty saved game, or any failure to open it, only shows a toast and leaves
 * the stats untouched.
 */
package app.online;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.controller.GameHost;
import core.PlayerStats;
import elmelio.reversi.revival.R;

/**
 * Brings back the online record saved with Play Games (the "Snapshot-MyInfo" saved game), for a
 * player on a new device or after a reset.
 */
public final class RestoreListener implements View.OnClickListener {
   public final Dialog dialog;
   public final GameHost host;
   public final OnlineGame owner;

   public RestoreListener(Dialog dialog, GameHost host, OnlineGame owner) {
      this.dialog = dialog;
      this.host = host;
      this.owner = owner;
   }

   @Override
   public final void onClick(View view) {
      final BaseActivity activity = this.owner.activity;
      // The false argument means no saved game is created when none exists; of conflicting copies,
      // the most recently modified one is taken.
      PlayGames.getSnapshotsClient(activity).open("Snapshot-MyInfo", false, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
               @Override
               public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                  byte[] bytes = result.getData().getSnapshotContents().readFully();
                  if (bytes.length == 0) {
                     Toast.makeText(activity, R.string.term_message_nothing_to_restore, Toast.LENGTH_SHORT).show();
                     return;
                  }
                  // Only rating, wins, losses, draws and coins are taken; the nickname, player id
                  // and sync count already on this device stay as they were.
                  RestoreListener.this.host.getStats().takeResults(PlayerStats.parse(new String(bytes)));
                  RestoreListener.this.host.saveStats();
                  RestoreListener.this.dialog.dismiss();
                  Toast.makeText(activity, R.string.term_message_stats_restored, Toast.LENGTH_SHORT).show();
               }
            })
            .addOnFailureListener(new OnFailureListener() {
               @Override
               public void onFailure(Exception e) {
                  Toast.makeText(activity, R.string.term_message_nothing_to_restore, Toast.LENGTH_SHORT).show();
               }
            });
   }
}
