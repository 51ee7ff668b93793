/*
 * Holds the state of an online game and turns database messages into game actions.
 * IncomingMessageListener receives each message as a Base64 string and collects avatar image
 * chunks in the shared SaveBuffer. Every other message is split into a type character and a
 * payload and dispatched to ReversiServices, dialogs and toasts. close() tears down what
 * MatchMaker set up for the game: its child and flag listeners, the game node itself and the
 * message listener.
 */
package app.board;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.protocol.MessageCodec;
import app.controller.GameHost;
import app.controller.ReversiServices;
import app.jalsabex.AlertDialogs;
import core.Color2;
import core.PlayerStats;
import online.ChatFilter;
import app.online.GameMessage;
import app.online.GameOwner;
import online.ProfileDialog;
import app.online.PlayerRef;
import app.online.SaveBuffer;
import app.state.ColorState;
import util.StringUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import elmelio.reversi.revival.R;
import elmelio.reversi.revival.ReversiAppActivity;
import elmelio.ui.games.SavedGameInfo;

import app.online.AcceptRematchClickListener;
import app.online.AcceptTimerOffClickListener;

import ui.BaseDialog;
import view.SoundPlayer;

public final class OnlineMatchController {
    /**
     * The services every handled message acts on; handleEvent reads it without a null check, so it
     * must be set before messages arrive.
     */
    public ReversiServices gameController;
    public String sendPath;

    public IncomingMessageListener messageListener;
    public MatchMaker matchMaker;
    /**
     * Set to 1 by MatchMaker.startGame for each new game.
     */
    public int moveCount;
    public String challengesPath;
    /**
     * Copy of MatchMaker's game path, set in startGame.
     */
    public String gamePath;
    public String receivePath;
    /**
     * Copy of MatchMaker.published: true on the side that posted the challenge.
     */
    public boolean published;

    public final void close() {
        MatchMaker maker = this.matchMaker;
        // Teardown runs only when a game path is set. MatchMaker.gamePath is nulled at the end, so
        // a second call skips the database part but still detaches the message listener.
        if (maker != null && maker.gamePath != null) {
            DatabaseSubscriber playerJoinListener = maker.joinListener;
            if (playerJoinListener != null) {
                playerJoinListener.detachListener();
            }
            MatchMaker.OpenedFlagListener flagListener = maker.openedListener;
            // The flag listener is removed before the game node is deleted, so the deletion does
            // not reach leaveGame through this side's own listener.
            if (flagListener != null && flagListener.ref != null) {
                flagListener.ref.removeEventListener(flagListener);
                flagListener.ref = null;
            }
            // Deleting the whole game node also removes the "opened" flag the other side watches,
            // so its OpenedFlagListener leaves the game.
            FirebaseDatabase.getInstance().getReference().child(maker.gamePath).setValue(null);
            maker.gamePath = null;
        }
        if (messageListener != null) {
            messageListener.detachListener();
        }
    }

    public final class IncomingMessageListener extends DatabaseSubscriber {

        // Decodes an incoming Base64 message: avatar image chunks are buffered, all other types are dispatched.
        @Override
        public final void handleEvent(DataSnapshot data) {
            String stream = (String) data.getValue();
            byte[] bytes = Base64.decode(stream, Base64.DEFAULT);

            try {
                new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            ReversiServices services = gameController;
            if (bytes != null) {
                SaveBuffer saveBuffer = services.saveBuffer;
                // Avatar chunks are binary: byte 0 is the type code of message 16 and byte 1 is
                // the chunk number, so they are recognised before any text decoding. Messages
                // shorter than two bytes fall through to the text path.
                if (bytes.length >= 2 && (byte) MessageCodec.typeCode(16) == bytes[0]) {
                    // Once a full avatar has decoded, dirty stays true and further chunks are
                    // dropped until the buffer is reset, as on a START_TYPE that is not a rematch.
                    if (!saveBuffer.dirty) {
                        // text records the chunk numbers in arrival order; chunks 0, 1 and 127
                        // append "0;1;127;".
                        saveBuffer.text = saveBuffer.text + bytes[1] + ";";
                        // Everything after the two header bytes is image data, appended in arrival
                        // order.
                        saveBuffer.output.write(bytes, 2, bytes.length - 2);
                        // Chunk number 127 completes the image
                        if (bytes[1] == 127) {
                            try {
                                byte[] array = saveBuffer.output.toByteArray();
                                // The next avatar starts afresh, whether or not these bytes decode.
                                saveBuffer.output = new ByteArrayOutputStream(10000);
                                saveBuffer.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(array));
                                // A bitmap that fails to decode or has no size is discarded and
                                // dirty stays false, so a later avatar can still be accepted.
                                if (saveBuffer.bitmap == null || saveBuffer.bitmap.getHeight() <= 0 || saveBuffer.bitmap.getWidth() <= 0) {
                                    saveBuffer.bitmap = null;
                                } else {
                                    saveBuffer.output.flush();
                                    // dirty marks that a usable avatar is ready in
                                    // saveBuffer.bitmap.
                                    saveBuffer.dirty = true;
                                }
                            } catch (Exception e) {
                                // A decode failure is only logged; the output buffer was already
                                // replaced before decoding, so no partial data carries over.
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    // Text messages: the first character maps to a type through
                    // MessageCodec.typeOf and the rest is the payload; an empty text leaves the
                    // payload empty.
                    GameMessage msg = new GameMessage();
                    msg.payload = "";
                    try {
                        String text = new String(bytes, "UTF-8");
                        if (text.length() > 0) {
                            msg.type = MessageCodec.typeOf(text.charAt(0));
                            msg.payload = text.substring(1, text.length());
                        }
                    } catch (UnsupportedEncodingException se) {
                        // A missing UTF-8 charset marks the message as type 1, which the default
                        // branch reports.
                        msg.type = 1;
                    }

                    switch (msg.type) {
                        case 2 /* CHAT */: {
                            String chatMessage = msg.payload;
                            PlayerRef opponent = services.opponentInfo;
                            if (opponent != null) {
                                String senderName = opponent.displayName;
                                boolean isChatEnabled = services.host.prefs.getBoolean("IsChatEnabledKey", true);
                                // A chat is shown only when the opponent is known, chat is enabled
                                // in prefs (default true), the sender is not blocked and the text
                                // is not blank.
                                if (isChatEnabled && !services.host.getBlockedPlayers().contains(senderName) && !StringUtils.isBlank(chatMessage)) {
                                    // A message containing any of the first 19 blocked words is
                                    // dropped without notice.
                                    for (int i = 0; i < 19; i++)
                                        if (chatMessage.contains(ChatFilter.blockedWords[i]))
                                            return;

                                    // Accepted chat is added to the dialogs, shown as a toast and
                                    // played with the chat sound; the return ends handling.
                                    services.dialogs.addMessage(senderName, chatMessage);
                                    Toast.makeText(services.activity, senderName + ": " + chatMessage, Toast.LENGTH_LONG).show();
                                    SoundPlayer sounds = services.session.sounds;
                                    sounds.play(sounds.load(R.raw.sound_chat));

                                    return;
                                }
                            }
                            break;
                        }
                        case 3 /* MOVE */: {
                            // currentGame is created by a STATS message. A move arriving before it
                            // is retried once, after 2 seconds, on a Handler bound to this
                            // thread's looper, and handleMove then runs whether or not currentGame
                            // has been set.
                            if (services.currentGame != null) {
                                services.handleMove(msg);
                            } else {
                                Toast.makeText(services.activity, "Received move is not handled. We try to wait..", Toast.LENGTH_LONG).show();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        services.handleMove(msg);
                                    }
                                }, 2000L);
                            }
                            break;
                        }
                        case 4 /* START_TYPE */: {
                            // A start request is ignored while a game is running.
                            if (!services.session.isGameRunning()) {
                                // A rematch keeps the opponent, and so the avatar already received.
                                if (!(services.rematchProposed || services.startPending)) {
                                    services.saveBuffer.reset();
                                }
                                // The payload names the sender's colour, so "WHITE" makes this
                                // side black and any other payload makes it white.
                                Color2 playerColor = msg.payload.equals("WHITE") ? Color2.BLACK : Color2.WHITE;
                                services.clearPendingMoves();
                                // Sends a bare type-12 message, which the other side handles by
                                // starting its timeout.
                                services.sendBytes(("" + MessageCodec.typeCode(12)).getBytes());
                                // The starting side sent its stats; this side answers with its own.
                                services.sendStats();
                                services.startAs(playerColor);
                                ColorState.current = playerColor;
                            }
                            break;
                        }
                        case 6 /* STATS */: {
                            // Stats create currentGame, which MOVE messages wait for, filled with
                            // the opponent's nickname and rating.
                            services.stats = PlayerStats.parse(msg.payload);
                            services.currentGame = new SavedGameInfo();
                            services.currentGame.PlayerName = services.stats.nickname;
                            services.currentGame.PlayerELO = services.stats.rating;
                            SoundPlayer sounds = services.session.sounds;
                            sounds.play(sounds.load(R.raw.sound_chat));
                            PlayerStats opponentStats = services.stats;
                            if (opponentStats != null) {
                                ProfileDialog dialog = ProfileDialog.create(false, services, services.host, opponentStats, null, services.opponentInfo);
                                GameOwner owner = services;
                                View view = (ImageButton) dialog.findViewById(R.id.btnVip);
                                // The VIP button is shown only when the opponent has VIP.
                                if (opponentStats.hasVip) {
                                    view.setVisibility(View.VISIBLE);
                                }
                                ((TextView) dialog.findViewById(R.id.title))
                                        .setText(R.string.term_online_about_opponent);
                                Activity ownerActivity = owner.activity;
                                // The dialog is shown only while the activity is not finishing, so
                                // it never opens on a closing window.
                                if (ownerActivity != null && !ownerActivity.isFinishing()) {
                                    dialog.show();
                                }
                            }
                            break;
                        }
                        case 7 /* SURRENDER */: {
                            // The result is recorded only when the session has enough moves; the
                            // session stops and the notice shows either way.
                            if (services.session.hasEnoughMoves()) {
                                services.host.getClass();
                                services.recordResult(1, 0L, false, true);
                            }
                            services.stopSession();
                            BaseDialog.showMessage(services.activity, R.string.term_message_header_game_over,
                                    R.string.term_message_opponent_surrendered, R.string.term_button_ok);
                            break;
                        }
                        case 8 /* PROPOSE_DRAW */: {
                            services.showDrawOffer();
                            break;
                        }
                        case 9 /* ACCEPT_DRAW */: {
                            // Recording follows the same enough-moves rule as a surrender.
                            if (services.session.hasEnoughMoves()) {
                                services.recordResult(0, 0L, true, false);
                            }
                            services.stopSession();
                            BaseDialog.showMessage(services.activity, R.string.term_message_header_game_over,
                                    R.string.term_message_opponent_accepted_draw, R.string.term_button_ok);
                            break;
                        }
                        case 11: {
                            // No action for this message type
                            break;
                        }
                        case 12: {
                            services.timer.startTimeout();
                            break;
                        }
                        case 13: {
                            // No action for this message type
                            break;
                        }
                        case 14: {
                            // timerPending keeps repeated requests from stacking confirm dialogs
                            // while one is pending; AcceptTimerOffClickListener handles the
                            // answer.
                            if (!services.timerPending) {
                                services.timerPending = true;
                                AlertDialogs.showConfirm(services.activity, R.string.term_notification_header,
                                        R.string.term_message_request_turn_off_timer,
                                        R.string.term_button_accept, R.string.term_button_reject,
                                        new AcceptTimerOffClickListener(services), null);
                            }
                            break;
                        }
                        case 15: {
                            // The timer is turned off at once and the acceptance reported.
                            services.timer.turnOff();
                            BaseDialog.showMessage(services.activity, R.string.term_menu_turn_off_timer,
                                    R.string.term_message_opponent_accepted_proposal, R.string.term_button_ok);
                            break;
                        }
                        case 10: {
                            // startPending works like timerPending for rematch offers, and it also
                            // keeps the avatar when the next START_TYPE arrives.
                            if (!services.startPending) {
                                services.startPending = true;
                                AlertDialogs.showConfirm(services.activity, R.string.term_newgame_header, R.string.term_message_opponent_rematch,
                                        R.string.term_button_accept, R.string.term_button_reject, new AcceptRematchClickListener(services), null);
                            }
                            break;
                        }
                        case 18: {
                            Toast.makeText(services.activity, "The game was rejected, try to looking for other player..", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        case 19: {
                            services.handleModeration(msg);
                            break;
                        }
                        case 17: {
                            // Undo is switched off for the whole app through the static
                            // GameHost.undoOptionEnabled.
                            GameHost.undoOptionEnabled = false;
                            Toast.makeText(services.activity, "Received undo move is not handled", Toast.LENGTH_LONG).show();
                            break;
                        }
                        // Type 1, unknown types and types with no case of their own, such as 5,
                        // end here and ask the user to update; the inner switch only names the
                        // type for the toast.
                        case 1:
                        default: {
                            ReversiAppActivity activity = services.activity;
                            StringBuilder sb = new StringBuilder("Received unhandled message. Please UPDATE the game!!! [");
                            String typeName = "null";
                            switch (msg.type) {
                                case 1:
                                    typeName = "Undefined";
                                    break;
                                case 2:
                                    typeName = "Chat";
                                    break;
                                case 3:
                                    typeName = "Move";
                                    break;
                                case 4:
                                    typeName = "StartType";
                                    break;
                                case 5:
                                    typeName = "Version";
                                    break;
                                case 6:
                                    typeName = "Stats";
                                    break;
                                case 7:
                                    typeName = "Surrender";
                                    break;
                                case 8:
                                    typeName = "ProposeDraw";
                                    break;
                                case 9:
                                    typeName = "AcceptDraw";
                                    break;
                                case 10:
                                    typeName = "ProposeRematch";
                                    break;
                                case 11:
                                    typeName = "AcceptRematch";
                                    break;
                                case 12:
                                    typeName = "StartTimeout";
                                    break;
                                case 13:
                                    typeName = "Dice";
                                    break;
                                case 14:
                                    typeName = "ProposeTurnOffTimer";
                                    break;
                                case 15:
                                    typeName = "AcceptTurnOffTimer";
                                    break;
                                case 16:
                                    typeName = "Avatar";
                                    break;
                                case 17:
                                    typeName = "Undo";
                                    break;
                                case 18:
                                    typeName = "Rejected";
                                    break;
                                case 19:
                                    typeName = "Complaint";
                                    break;
                                default:
                                    typeName = "null";
                                    break;
                            }
                            Toast.makeText(activity, sb.append(typeName).append("]").toString(), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            }
        }
    }
}
