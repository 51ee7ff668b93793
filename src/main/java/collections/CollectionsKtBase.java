/*
 * Declares no members; CollectionsKt inherits from c0_2 through it.
 */
package collections;

import com.google.android.gms.common.internal.c0_2;

public class CollectionsKtBase extends c0_2 {
}
