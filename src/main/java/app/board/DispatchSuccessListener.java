package app.board;

import android.content.pm.ShortcutManager;

import com.google.android.gms.games.internal.v2.appshortcuts.zzg;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

/**
 * The type of target depends on kind: TextHandler for 0, ShortcutManager otherwise. A mismatch
 * throws ClassCastException.
 */
public final class DispatchSuccessListener implements OnSuccessListener {
    public final int kind;
    public final Object target;

    public DispatchSuccessListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0 delivers a text payload; any other kind applies shortcut changes.
    @Override
    public final void onSuccess(Object result) {
        switch (this.kind) {
            case 0: {
                byte[] bytes = (byte[]) result;
                // Decoded with the platform default charset, which is UTF-8 on Android.
                String content = new String(bytes);
                ((TextHandler) this.target).onText(content);
                return;
            }
            default: {
                zzg payload = (zzg) result;
                List removeIds = payload.a;
                ShortcutManager source = (ShortcutManager) this.target;

                // Order is removals, additions, disables, then enables. Each step is skipped when
                // its list is null or empty.
                if (removeIds != null && !removeIds.isEmpty()) {
                    source.removeDynamicShortcuts(removeIds);
                }

                List addItems = payload.b;
                if (addItems != null && !addItems.isEmpty()) {
                    n0.b_2.b(source, addItems);
                }

                List disableIds = payload.c;
                if (disableIds != null && !disableIds.isEmpty()) {
                    source.disableShortcuts(disableIds);
                }

                List enableIds = payload.d;
                if (enableIds != null && !enableIds.isEmpty()) {
                    source.enableShortcuts(enableIds);
                }

                return;
            }
        }
    }
}
