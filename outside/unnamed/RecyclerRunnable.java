/*
 * Holds one RecyclerView and runs one of two deferred jobs, chosen by a kind byte fixed at
 * construction. Kind 0 flushes pending adapter updates once the first layout is done and no layout
 * is pending. Every other kind drains the DefaultItemAnimator's pending removal, move, change and
 * addition queues into running animations. Move, change and addition batches are posted with
 * delays so each phase starts after the phases it depends on. At the end of that second path the
 * recycler's posted-runner flag is cleared.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerRunnable implements Runnable {
    /**
     * Only 0 has its own case; any other value takes the animation path.
     */
    public final byte kind;
    public final RecyclerView recyclerView;

    public RecyclerRunnable(RecyclerView recyclerView, byte kind) {
        this.kind = kind;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        RecyclerView recyclerView = this.recyclerView;
        switch (kind) {
            case 0:
                // Deferred update of the child views
                if (recyclerView.mFirstLayoutComplete && !recyclerView.isLayoutRequested()) {
                    // A detached view gets a plain layout request instead of having its updates
                    // processed now.
                    if (!recyclerView.mIsAttached) {
                        recyclerView.requestLayout();
                    } else if (recyclerView.mLayoutSuppressed) {
                        // While layout is suppressed, the updates are only marked as deferred.
                        recyclerView.mLayoutWasDefered = true;
                    } else {
                        recyclerView.consumePendingUpdateOperations();
                    }
                }
                return;
            default:
                // Runs the pending item animations: removals, then moves and changes, then additions
                ItemAnimator itemAnimator = recyclerView.mItemAnimator;
                if (itemAnimator != null) {
                    // The installed animator must be a DefaultItemAnimator, because the cast fails
                    // for any other ItemAnimator type.
                    DefaultItemAnimator defaultItemAnimator = (DefaultItemAnimator) itemAnimator;
                    long removeDuration = defaultItemAnimator.mRemoveDuration;
                    ArrayList pendingRemovals = defaultItemAnimator.mPendingRemovals;
                    boolean removalsEmpty = pendingRemovals.isEmpty();
                    ArrayList pendingMoves = defaultItemAnimator.mPendingMoves;
                    boolean movesEmpty = pendingMoves.isEmpty();
                    ArrayList pendingChanges = defaultItemAnimator.mPendingChanges;
                    boolean changesEmpty = pendingChanges.isEmpty();
                    ArrayList pendingAdditions = defaultItemAnimator.mPendingAdditions;
                    boolean additionsEmpty = pendingAdditions.isEmpty();
                    // When all four queues are empty nothing is started, but the flag below is
                    // still cleared.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        int size = pendingRemovals.size();
                        int index = 0;
                        while (index < size) {
                            Object item = pendingRemovals.get(index);
                            index++;
                            ItemHolder itemHolder = (ItemHolder) item;
                            View view = itemHolder.itemView;
                            ViewPropertyAnimator animate = view.animate();
                            // Each holder is tracked in mRemoveAnimations before its fade to alpha
                            // 0 starts, and the listener receives the animator, the holder, the
                            // property animator and the view.
                            defaultItemAnimator.mRemoveAnimations.add(itemHolder);
                            animate.setDuration(removeDuration).alpha(0.0f).setListener(new AddAnimatorListener(defaultItemAnimator, itemHolder, animate, view)).start();
                        }
                        // The clear comes after the loop, so the index walk over the captured size
                        // stays valid.
                        pendingRemovals.clear();
                        if (!movesEmpty) {
                            // The moves are copied into a new batch list, registered in
                            // mMovesList, and the pending list is cleared, so moves queued later
                            // form a separate batch.
                            ArrayList moves = new ArrayList();
                            moves.addAll(pendingMoves);
                            defaultItemAnimator.mMovesList.add(moves);
                            pendingMoves.clear();
                            DispatchRunnable mover = new DispatchRunnable(defaultItemAnimator, moves, (byte) 0);
                            // When removals are running, the move batch is posted on its first
                            // view to start after removeDuration, so the fades finish first;
                            // otherwise it runs at once.
                            if (!removalsEmpty) {
                                View moveView = ((MoveInfo) moves.get(0)).holder.itemView;
                                WeakHashMap viewMap = ViewCompat.a;
                                moveView.postOnAnimationDelayed(mover, removeDuration);
                            } else {
                                mover.run();
                            }
                        }
                        if (!changesEmpty) {
                            ArrayList changes = new ArrayList();
                            changes.addAll(pendingChanges);
                            defaultItemAnimator.mChangesList.add(changes);
                            pendingChanges.clear();
                            // Changes follow the same scheme as moves, with byte 1 instead of 0,
                            // and the delayed post goes on the old holder's view.
                            DispatchRunnable changer = new DispatchRunnable(defaultItemAnimator, changes, (byte) 1);
                            if (!removalsEmpty) {
                                View changeView = ((ChangeInfo) changes.get(0)).oldHolder.itemView;
                                WeakHashMap viewMap = ViewCompat.a;
                                changeView.postOnAnimationDelayed(changer, removeDuration);
                            } else {
                                changer.run();
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(pendingAdditions);
                            defaultItemAnimator.mAdditionsList.add(additions);
                            pendingAdditions.clear();
                            DispatchRunnable adder = new DispatchRunnable(defaultItemAnimator, additions, (byte) 2);
                            // Additions wait for every earlier phase: the removal delay plus the
                            // longer of the move and change durations. For example, removeDuration
                            // 120, mMoveDuration 250 and no changes gives 250 + 120 = 370 ms.
                            if (!removalsEmpty || !movesEmpty || !changesEmpty) {
                                long moveDelay = 0;
                                long changeDelay = 0;
                                long removeDelay = removalsEmpty ? 0 : removeDuration;
                                if (!movesEmpty) {
                                    moveDelay = defaultItemAnimator.mMoveDuration;
                                }
                                if (!changesEmpty) {
                                    changeDelay = defaultItemAnimator.mChangeDuration;
                                }
                                long totalDelay = Math.max(moveDelay, changeDelay) + removeDelay;
                                View addView = ((ItemHolder) additions.get(0)).itemView;
                                WeakHashMap viewMap = ViewCompat.a;
                                addView.postOnAnimationDelayed(adder, totalDelay);
                            } else {
                                // When additions are the only pending work, they run immediately
                                // with no delay.
                                adder.run();
                            }
                        }
                    }
                }
                // This is reached both when the animator is missing and after a full drain, so the
                // flag is reset in every case of this branch.
                recyclerView.mPostedAnimatorRunner = false;
                return;
        }
    }
}
