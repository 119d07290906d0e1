/*
 * Two callbacks for a swipe row; onFling gets true for a fling toward open.
 */
package print.io;

/**
 * Told when a swipe row's scroll ends: by release, or by a fling in one direction.
 */
public interface ScrollListener {
	void onScrollFinished();

	void onFling(boolean open);
}
