/*
 * Counts the pointers held to a list node in the upper 16 bits of one atomic int, starting at the
 * constructor's state argument. tryAcquire adds a pointer in a compare-and-set loop and refuses
 * once the word equals expectedCount() while next is neither END nor null. release subtracts one
 * and reports whether it reached that condition, and isReclaimable tests it without changing
 * anything.
 */
package refcount;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import core.Pending;
import links.LinkedSegment;

/**
 * List node that counts the pointers held to it in the upper 16 bits of {@code cleanedAndPointers}.
 */
public abstract class CountedReference<S extends CountedReference<S>> extends ListNode<S> implements Pending {
	public static final AtomicIntegerFieldUpdater<CountedReference<?>> pointersUpdater
			= AtomicIntegerFieldUpdater.newUpdater((Class) CountedReference.class, "cleanedAndPointers");

	public final long epoch;
	/**
	 * The whole int, low bits included, is compared with expectedCount().
	 */
	private volatile int cleanedAndPointers;

	public CountedReference(long epoch, LinkedSegment owner, int state) {
		super(owner);
		this.epoch = epoch;
		cleanedAndPointers = state << 16;
	}

	public abstract void setState(int state);

	public abstract int expectedCount();

	@Override
	public final boolean isReclaimable() {
		if (pointersUpdater.get(this) == expectedCount()) {
			Object next = ListNode.nextUpdater.get(this);
			return next != ListMarkers.END && next != null;
		}
		return false;
	}

	public final boolean release() {
		if (pointersUpdater.addAndGet(this, -(1 << 16)) == expectedCount()) {
			Object next = ListNode.nextUpdater.get(this);
			return next != ListMarkers.END && next != null;
		}
		return false;
	}

	public final boolean tryAcquire() {
		while (true) {
			int cur = pointersUpdater.get(this);
			if (cur == expectedCount()) {
				Object next = ListNode.nextUpdater.get(this);
				if (next != ListMarkers.END && next != null) return false;
			}
			// A failed compare-and-set means the word changed concurrently, so the loop rereads
			// and retests.
			if (pointersUpdater.compareAndSet(this, cur, cur + (1 << 16))) {
				return true;
			}
		}
	}
}
