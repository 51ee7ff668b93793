package app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.controller.GameHost;
import app.controller.GameScreen;
import app.controller.MoveHandler;
import app.protocol.MessageCodec;
import core.Position;
import elmelio.reversi.revival.ReversiAppActivity;
import game.othello.Move;

/**
 * In a Bluetooth game the opponent's move arrives as a read from the link (what 2) and is played
 * by the remote player, the MoveHandler, on the game screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteMoveTest {
    @After
    public void noBluetoothGame() {
        GameHost.isSinglePlayerFlag = false;
    }

    @Test
    public void aReceivedMoveIsPlayedByTheMoveHandler() {
        ReversiAppActivity activity = Robolectric.buildActivity(ReversiAppActivity.class).setup().get();
        GameScreen screen = activity.controller;
        // This device plays white, so the peer (black) moves first, as after a start message.
        activity.onlineService.startGame(core.Color2.WHITE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GameHost.isSinglePlayerFlag);
        assertTrue(screen.opponent instanceof MoveHandler);
        assertSame(screen.opponent, activity.onlineService.moveHandler);

        Position move = ((Move) screen.game.legalMoves.get(0)).position;
        byte[] bytes = (MessageCodec.typeCode(3) + move.toString()).getBytes(StandardCharsets.UTF_8);
        activity.handler.obtainMessage(2, bytes.length, -1, bytes).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.game.history.moves.size());
        assertTrue("the turn came back to this device", screen.getHumanPlayer().done);
        assertEquals(core.Color2.BLACK, screen.board.getSquare(move.x, move.y).piece.color);
    }
}
