/*
 * Builds the profile dialog for either player from their stats and, for the opponent, adds a
 * complaint flow. create fills in the title, a formatted text and the avatar, then wires up the
 * buttons. The complaint button dismisses the profile and hands over to complain. complain shows a
 * choice list; the pick is sent through the online game and, for one reason, saved to the blocked
 * players in the host's preferences.
 */
package online;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.controller.GameHost;
import app.online.CancelClickListener;
import app.online.OnlineGame;
import app.online.OpponentInfo;
import app.online.PlayerRef;
import app.widgets.ChoiceDialog;
import core.PlayerStats;
import elmelio.reversi.revival.R;
import ui.BaseDialog;
import util.StringUtils;

import java.util.Set;

/**
 * A player's online profile: name, avatar, rating and results. For the player's own profile the
 * avatar is the one uploaded from this device; for the opponent it is the one received in the
 * match. The VIP mark and the account buttons are shown by the callers; the opponent's has a
 * complaint button.
 */
public final class ProfileDialog extends BaseDialog {
   public ProfileDialog(Context context) {
      super(context, R.layout.profile_dialog, R.drawable.message_box);
   }

   /**
    * isMe picks the title, the avatar source and whether the complaint button appears. user and
    * opponent may be null; they are used only as name fallbacks and, for opponent, to enable
    * complaints.
    */
   public static ProfileDialog create(boolean isMe, final OnlineGame owner, final GameHost host, PlayerStats stats, OpponentInfo user, final PlayerRef opponent) {
      final ProfileDialog dialog = new ProfileDialog(owner.activity);
      ((TextView) dialog.findViewById(R.id.title)).setText(isMe ? R.string.term_online_about_me : R.string.term_online_about_opponent);

      // The name comes from the stats first, then the opponent info, then the player reference. An
      // empty name passes on to the next source, and a name still null prints as an empty string.
      String name = stats.nickname;
      if (StringUtils.isEmpty(name) && user != null) name = user.nickname;
      if (StringUtils.isEmpty(name) && opponent != null) name = opponent.displayName;
      ((TextView) dialog.findViewById(R.id.profileText)).setText(owner.activity.getString(R.string.term_profile_text,
            name != null ? name : "", (int) stats.rating, stats.eloChange, stats.wins, stats.losses, stats.draws, (int) stats.getScore(), stats.coins));

      Bitmap avatar = null;
      if (isMe) {
         // The own avatar is kept in preferences as Base64 text and is used only while the show
         // flag is on and the text is not empty.
         String saved = host.prefs.getString("myCustomAvatarKey2", "");
         if (host.prefs.getBoolean("ShowCustomAvatarKey", false) && !StringUtils.isEmpty(saved)) {
            byte[] bytes = Base64.decode(saved, Base64.DEFAULT);
            // decodeByteArray gives null for bytes it cannot read as an image, which leads to the
            // hidden avatar below.
            avatar = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
         }
      } else if (owner.saveBuffer != null && owner.saveBuffer.dirty) {
         // The opponent's avatar is taken only once the save buffer is marked dirty; otherwise
         // there is none.
         avatar = owner.saveBuffer.bitmap;
      }
      ImageView avatarView = dialog.findViewById(R.id.profileAvatar);
      if (avatar != null) {
         avatarView.setImageBitmap(avatar);
      } else {
         // The view is set to GONE rather than given an empty image, so no blank space is left in
         // the layout.
         avatarView.setVisibility(View.GONE);
      }

      dialog.findViewById(R.id.dialogButtonOK).setOnClickListener(new CancelClickListener(dialog));
      // Only the opponent's profile with a known player reference gets the complaint button, since
      // blocking needs that reference's display name.
      if (!isMe && opponent != null) {
         View complain = dialog.findViewById(R.id.btnComplain);
         complain.setVisibility(View.VISIBLE);
         complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The profile is dismissed first so that the reasons list does not open over it.
               dialog.dismiss();
               complain(owner, host, opponent);
            }
         });
      }
      return dialog;
   }

   /**
    * The reasons of OnlineGame.sendComplaint (1 to 5); the chosen one goes to the opponent (type
    * 19) and to the complaints record. With "Block" (3, as handleEliminated sends for a blocked
    * player) the opponent is also blocked: no chat from them, and their challenges are passed over.
    */
   static void complain(final OnlineGame owner, final GameHost host, final PlayerRef opponent) {
      // The list position of a reason, plus one, is the code sent, so the first entry is 1.
      final String[] reasons = owner.activity.getResources().getStringArray(R.array.complaint_reasons);
      final ChoiceDialog choice = new ChoiceDialog(owner.activity);
      for (String reason : reasons) choice.addOption(reason);
      choice.listener = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface d, int which) {
            choice.dismiss();
            // Example: the third entry has which 2, sends code 3, and also blocks the opponent.
            owner.sendComplaint(which + 1);
            // The reason's own text also goes out as a chat message.
            owner.sendMessageText(reasons[which]);
            if (which + 1 == 3) {
               Set<String> blocked = host.getBlockedPlayers();
               blocked.add(opponent.displayName);
               // commit writes the updated set at once, before the handler returns.
               host.prefs.edit().putStringSet("VisibleBlockedPlayersListKey", blocked).commit();
            }
         }
      };
      choice.findViewById(R.id.dialogButtonCancel).setOnClickListener(new CancelClickListener(choice));
      BaseDialog.showDialog(owner.activity, choice);
   }
}
