/*
 * One Messages object, reached through services.dialogs, holds every line of the match and at most
 * one open dialog. show registers the new dialog there, and its dismiss listener unregisters it.
 * addMessage appends a line and, when a dialog is open, makes it refresh from the whole joined
 * log. send chooses the transport: a GameMessage when the activity reports a connection, raw bytes
 * in a running online game, and otherwise a toast, in which case nothing is logged.
 */
package social;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import app.controller.GameHost;
import app.controller.ReversiServices;
import app.online.CancelClickListener;
import app.online.GameMessage;
import app.protocol.MessageCodec;
import elmelio.reversi.revival.R;
import util.GameManager;
import util.StringUtils;

/**
 * The chat with the opponent of the running game, over Bluetooth or online. It shows the messages
 * of the match and sends what is typed (a chat message, type 2).
 */
public final class ChatDialog extends ui.BaseDialog {
   /** The messages of the running match, "name: text" each; an open chat shows new ones at once. */
   public static final class Messages {
      /**
       * This list is guarded by the Messages monitor, which show and the dismiss listener also
       * lock from outside when they set open.
       */
      private final List<String> lines = new ArrayList<>();
      private ChatDialog open;

      public synchronized void addMessage(String sender, String text) {
         this.lines.add(sender + ": " + text);
         // refresh calls text(), which is synchronized on this same object; Java monitors are
         // reentrant, so holding the lock here does not deadlock.
         if (this.open != null) this.open.refresh();
      }

      public synchronized String text() {
         return android.text.TextUtils.join("\n", this.lines);
      }
   }

   private final ReversiServices services;
   private final GameHost host;

   public ChatDialog(Activity activity, GameHost host, ReversiServices services) {
      super(activity, R.layout.chat_dialog, R.drawable.message_box);
      this.services = services;
      this.host = host;
   }

   public static void show(Activity activity, GameHost host, ReversiServices services) {
      final ChatDialog dialog = new ChatDialog(activity, host, services);
      dialog.findViewById(R.id.dialogButtonCancel).setOnClickListener(new CancelClickListener(dialog));
      dialog.findViewById(R.id.chatSend).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.send();
         }
      });
      // The dialog is registered before its first refresh, so a message arriving between the two
      // cannot be missed.
      synchronized (services.dialogs) {
         services.dialogs.open = dialog;
      }
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface d) {
            synchronized (dialog.services.dialogs) {
               // A newer chat dialog may already have replaced this one; clearing only our own
               // entry keeps the newer one registered.
               if (dialog.services.dialogs.open == dialog) dialog.services.dialogs.open = null;
            }
         }
      });
      dialog.refresh();
      ui.BaseDialog.showDialog(activity, dialog);
   }

   void refresh() {
      final TextView log = findViewById(R.id.chatLog);
      // The text is read on the calling thread, which may be a connection thread inside
      // addMessage; only setText is posted to the view.
      final String text = this.services.dialogs.text();
      log.post(new Runnable() {
         @Override
         public void run() {
            log.setText(text);
         }
      });
   }

   /** Sends the typed text to the opponent, if there is one connected, and shows it in the log. */
   void send() {
      EditText input = findViewById(R.id.chatInput);
      String text = input.getText().toString().trim();
      if (StringUtils.isEmpty(text)) {
         return;
      }
      if (this.services.activity.isConnected()) {
         this.services.sendMessage(new GameMessage(2, text));
      } else if (GameManager.isOnline && this.services.isRunning()) {
         // The wire form is built here by hand: the type code followed by the text, encoded by
         // getBytes() with the platform default charset.
         this.services.sendBytes((MessageCodec.typeCode(2) + text).getBytes());
      } else {
         Toast.makeText(getContext(), R.string.term_message_no_opponent, Toast.LENGTH_SHORT).show();
         return;
      }
      // A line reaches the log only after a send. An empty nickname falls back to the localized
      // label for oneself.
      String me = this.host.getStats().nickname;
      this.services.dialogs.addMessage(StringUtils.isEmpty(me) ? getContext().getString(R.string.term_chat_me) : me, text);
      // The input is cleared only after a send, so a refused message stays in the field.
      input.setText("");
   }
}
