/*
 * Reacts to matchmaking results for one OnlineMatchController and its Challenge.
 * handleOpponentJoin wires the game paths: when the host id equals the challenge's own pid, this
 * side subscribes to incoming messages under the game path; otherwise it only records where to
 * send. A qualifying side then picks a random color, announces it and starts play. leaveGame
 * undoes this by detaching the listener, clearing the paths and ending the session, and it records
 * a result if play was in progress.
 */
package app.board;

import android.widget.Toast;

import elmelio.games.services.firebase.Challenge;
import elmelio.reversi.revival.R;

import app.online.OnlineGame;
import app.online.PlayerRef;

import app.jalsabex.ConnectingDialog;
import app.controller.ReversiServices;
import ui.BaseDialog;
import core.Color2;
import app.protocol.MessageCodec;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public final class GameJoinHandler {
    public final OnlineMatchController game;
    public final Challenge challenge;

    public GameJoinHandler(OnlineMatchController game, Challenge challenge) {
        this.game = game;
        this.challenge = challenge;
    }

    public final void leaveGame() {
        OnlineMatchController game = this.game;
        DatabaseSubscriber listener = game.messageListener;

        // The listener is null until handleOpponentJoin has subscribed, so leaving before a join
        // skips detaching.
        if (listener != null) {
            listener.detachListener();
        }

        game.gamePath = null;
        // Clearing sendPath makes sendBytes drop any later messages instead of writing into the
        // old game.
        game.receivePath = null;
        game.sendPath = null;
        ReversiServices controller = game.gameController;
        controller.opponentInfo = null;

        // Dialogs appear only while the controller runs; the in-progress and waiting states each
        // show a different message.
        if (controller.isRunning()) {
            controller.connection = null;
            controller.timer.stop();

            if (controller.sessionState.isInProgress()) {
                BaseDialog.showMessage(controller.activity, controller.host.context.getString(R.string.term_notification_header),
                        controller.host.context.getString(R.string.term_message_left_game_you_win),
                        controller.host.context.getString(R.string.term_button_ok));
            } else if (controller.sessionState.isWaiting()) {
                BaseDialog.showMessage(controller.activity, controller.host.context.getString(R.string.term_notification_header),
                        controller.host.context.getString(R.string.term_message_left_game),
                        controller.host.context.getString(R.string.term_button_ok));
            }
        }

        // The result is recorded whether or not the controller was running, and always before
        // stopSession ends the session.
        if (controller.sessionState.isInProgress()) {
            controller.sessionState.getClass();
            controller.recordResult(2, 0L, false, true);
        }

        controller.stopSession();
    }

    public final void handleOpponentJoin(String hostId, String hostName, String gameRef) {
        PlayerRef info;
        boolean idsEqual = hostId.equals(this.challenge.pid);
        OnlineMatchController game = this.game;

        if (idsEqual) {
            // The path is gamePath + "/" + gameRef: "lobby" and "g42" give "lobby/g42".
            game.receivePath = game.gamePath + "/" + gameRef;
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            DatabaseReference gameRootRef = root.child(game.receivePath);
            DatabaseReference messagesRef = gameRootRef.child("ms");

            // The listener is stored on the game before it is added, so leaveGame can detach it;
            // subscription is what lets detachListener find the reference.
            OnlineMatchController.IncomingMessageListener listener = game.new IncomingMessageListener();
            game.messageListener = listener;
            listener.subscription = messagesRef;

            messagesRef.addChildEventListener(listener);
        } else {
            game.sendPath = game.gamePath + "/" + gameRef;
        }

        ReversiServices controller = game.gameController;
        OnlineMatchController match = controller.gameSession;
        boolean isLocal = hostId.equals(controller.getLocalPlayer().ownerId);

        // A remote host becomes both playerInfo and opponentInfo; a local host leaves opponentInfo
        // as it was, which may be null after leaveGame.
        if (!isLocal) {
            controller.playerInfo = new PlayerRef(hostId, hostName);
            info = controller.playerInfo;
            controller.opponentInfo = info;
        }

        // Only the side whose role matches the joining player starts the game.
        boolean published = match.published;
        // Trace: published with a remote host, or unpublished with a local host, passes; the other
        // two combinations stop here.
        if (published && !isLocal || !published && isLocal) {
            if (controller.opponentInfo == null) {
                Toast.makeText(controller.activity,
                        "The opponent ID is not found or you use THE SAME user name in different devices. If the problem persist contact game Game publisher.",
                        Toast.LENGTH_LONG).show();
            }

            ConnectingDialog.hideProgress();

            if (!controller.session.isGameRunning()) {
                // When published, info is the local player, so the ownerId check below passes
                // whenever the local player exists; when unpublished, the opponent's ownerId must
                // equal the local one.
                info = match.published
                        ? controller.getLocalPlayer()
                        : controller.opponentInfo;
                PlayerRef localPlayer = controller.getLocalPlayer();

                // A missing player on either side abandons the room through leaveRoom(false)
                // instead of starting.
                if (info == null || localPlayer == null) {
                    controller.leaveRoom(false);
                    return;
                }

                if (info.ownerId.equals(localPlayer.ownerId)) {
                    Color2 color = OnlineGame.pickRandomSide();
                    controller.clearPendingMoves();

                    // The messages go out in this order, type code 4 plus WHITE or BLACK, then
                    // type code 12 alone, then stats; each gets the next sequential key from
                    // sendBytes before the local board starts.
                    String colorName = color == Color2.WHITE ? "WHITE" : "BLACK";
                    controller.sendBytes((MessageCodec.typeCode(4) + colorName).getBytes());
                    controller.sendBytes(("" + MessageCodec.typeCode(12)).getBytes());
                    controller.sendStats();
                    controller.startAs(color);
                }
            }
        }
    }
}
