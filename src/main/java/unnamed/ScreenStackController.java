/*
 * Keeps a stack of pages, each wrapped in a ScreenRecord that holds its controller, its view and a
 * lifecycle state, and moves those states as pages are pushed, brought back, removed and sent
 * results. Callers queue push, pop and result requests as PendingAction objects and post message
 * 0. The handler then runs the queue from its head; a queued push or pop returns false while
 * isAnimating is set and stays at the head until resume or destroy posts the message again. The
 * controller-wide currentState (1, 2 or 4) limits how far records may advance: records start only
 * at 2 or above and resume only at 4. Groups of records are handed to the static dispatch helpers,
 * which pause, stop, destroy or show them in a fixed order.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScreenStackController {
    /**
     * Passed, with layoutInflater and retainedObject, to each page's init when its record is
     * created.
     */
    public final Context context;
    public final LayoutInflater layoutInflater;
    /**
     * Used as transition when the constructor receives null.
     */
    public final AnimationFactory defaultTransition;
    /**
     * Index 0 is the bottom of the stack and the last element is the top; records join only in
     * ScreenRecord.create and leave through ScreenRecord.destroy, applyOperation's reordering or
     * clearRecords.
     */
    public final ArrayList<ScreenRecord> records;
    public final Transitioner transitioner;
    /**
     * FIFO queue drained by removeFinishedActions; an action stays at index 0 until its execute
     * returns true.
     */
    public final ArrayList<PendingAction> pendingActions;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the controller; message 0 means drain pendingActions.
     */
    public final Handler messageHandler;
    /**
     * Copied by enqueueOperation and enqueuePop into any request that carries no transition of its
     * own.
     */
    public AnimationFactory transition;
    /**
     * Handed to each page's init at create time, so a value set later reaches only pages created
     * afterwards.
     */
    public Object retainedObject;
    /**
     * 1 after construction or resetState, 2 after moveToStarted or moveToPaused, 4 after
     * moveToResumed; records start only at 2 or above, resume only at 4, and animations need a
     * value above 2.
     */
    public int currentState;
    /**
     * Set while a push or pop transition runs and cleared in its end callback; while true,
     * applyOperation and applyPopOperation return false, which halts the queue.
     */
    public boolean isAnimating;

    /**
     * Because currentState starts at 1, no record is started by dispatchVisibility until one of
     * the moveTo methods raises it.
     */
    public ScreenStackController(Context context, LayoutInflater inflater, Transitioner transitioner, AnimationFactory transition) {
        this.defaultTransition = new SlideAnimationFactory();
        this.records = new ArrayList();
        this.pendingActions = new ArrayList();
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 0 triggers a drain; extra messages posted for the same work find an
                // empty queue or a blocked head and do nothing.
                if (msg.what == 0) {
                    runPendingActions(ScreenStackController.this);
                }

            }
        };
        this.currentState = 1;
        this.context = context;
        this.layoutInflater = inflater;
        this.transitioner = transitioner;
        // A null transition falls back to the default SlideAnimationFactory.
        this.transition = transition == null ? this.defaultTransition : transition;
    }

    public final boolean isNullOrEmpty(ArrayList<Lifecycle2> list) {
        return list == null || list.isEmpty();
    }

    public final PageLifecycleView getTopController() {
        return this.records.isEmpty() ? null : ((ScreenRecord) this.records.get(this.records.size() - 1)).getController();
    }

    /**
     * Drops the controller to state 1, then pauses and stops the top group, meaning the top record
     * down to and including the first record without flag 16.
     */
    public final void resetState() {
        this.currentState = 1;
        ArrayList<Lifecycle2> list = this.recordsFromTop();
        dispatchPauseStop(list);
    }

    /**
     * Delivers a result directly to the page behind source. Returns true when it was delivered or
     * when there is no live record to take it, and false, delivering nothing, when the record is
     * in state 3 or 5.
     */
    public final boolean applyAnimatedChange(ChangeTarget source, int mode, int flags, AnimationSpec anim) {
        ScreenRecord record = this.findRecordForSource(source);
        if (record == null) {
            return true;
        } else if (record.isDestroyed()) {
            return true;
        } else if (!record.isSuspended() && !record.isStopped()) {
            record.applyChange(mode, flags, anim);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lists controllers bottom to top; the add runs in the loop's update clause, after each next.
     */
    public ArrayList<PageLifecycleView> getControllers() {
        ArrayList<PageLifecycleView> list = new ArrayList();

        ScreenRecord record;
        for (Iterator<ScreenRecord> iterator = this.records.iterator(); iterator.hasNext(); list.add(record.getController())) {
            record = iterator.next();
        }

        return list;
    }

    /**
     * Stores a result on the source's record without delivering it: destroy later passes
     * transitionFlags and pendingHideAnim to the page named in the record's pageRequest. It always
     * returns true, so a queued change runs once and is dropped even when no record matches.
     */
    public final boolean applyChangeInternal(ChangeTarget source, int flags, AnimationSpec anim) {
        ScreenRecord record = this.findRecordForSource(source);
        if (record != null) {
            ScreenRecord.setTransitionFlags(record, flags);
            ScreenRecord.setPendingHideAnim(record, anim);
        }

        return true;
    }

    public final void enqueueChange(final ChangeTarget source, final int flags, final AnimationSpec anim) {
        // Main-thread calls skip the queue, so they take effect ahead of any actions still waiting
        // in it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            this.applyChangeInternal(source, flags, anim);
        } else {
            this.pendingActions.add(new PendingAction() {
                @Override
                public boolean execute() {
                    return ScreenStackController.applyChange(ScreenStackController.this, source, flags, anim);
                }
            });
            this.messageHandler.obtainMessage(0).sendToTarget();
        }
    }

    /**
     * Queues a request for applyOperation and posts message 0; the transition default is taken at
     * enqueue time, so later changes to transition do not affect this request.
     */
    public final void enqueueOperation(final ChangeRequest request) {
        if (request.transition == null) {
            request.transition = this.transition;
        }

        this.pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return ScreenStackController.processPush(ScreenStackController.this, request);
            }
        });
        this.messageHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * Queued the same way as enqueueOperation, but the action runs applyPopOperation.
     */
    public final void enqueuePop(final PopRequest request) {
        if (request.transition == null) {
            request.transition = this.transition;
        }

        this.pendingActions.add(new PendingAction() {
            @Override
            public boolean execute() {
                return ScreenStackController.processPop(ScreenStackController.this, request);
            }
        });
        this.messageHandler.obtainMessage(0).sendToTarget();
    }

    public final ScreenRecord findRecordByClass(Class<?> targetClass) {
        return this.findRecordByClassFrom(targetClass, this.records.size() - 1);
    }

    /**
     * Searches downward by targetClass only through the top group: the first record without flag
     * 16 is checked and then ends the search. Example: with [A, B, C(16)] from index 2 it checks C
     * and B and never reaches A, while [A, B(16), C(16)] checks all three.
     */
    public final ScreenRecord findRecordByClassFrom(Class<?> targetClass, int startIndex) {
        for (int i = startIndex; i >= 0; --i) {
            ScreenRecord record = this.records.get(i);
            if (record.operation.targetClass == targetClass) {
                return record;
            }

            if (!record.isBlocking()) {
                break;
            }
        }

        return null;
    }

    /**
     * Linear scan from the bottom comparing controllers by identity; null when none matches.
     */
    public final ScreenRecord findRecordByController(PageLifecycleView controller) {
        Iterator iterator = this.records.iterator();

        ScreenRecord record;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            record = (ScreenRecord) iterator.next();
        } while (record.getController() != controller);

        return record;
    }

    /**
     * Same scan as findRecordByController, matching the record's view by identity.
     */
    public final ScreenRecord findRecordByView(View view) {
        Iterator iterator = this.records.iterator();

        ScreenRecord record;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            record = (ScreenRecord) iterator.next();
        } while (ScreenRecord.getRecordView(record) != view);

        return record;
    }

    /**
     * A source that has a controller is looked up only by that controller, never by its view, and
     * a match whose view is still null counts as not found; a source with neither yields null.
     */
    public final ScreenRecord findRecordForSource(ChangeTarget source) {
        PageLifecycleView controller = source.getController();
        if (controller != null) {
            ScreenRecord record = this.findRecordByController(controller);
            return record == null ? null : (ScreenRecord.getRecordView(record) == null ? null : record);
        } else {
            View view = source.getView();
            if (view != null) {
                ScreenRecord record = this.findRecordByView(view);
                return record;
            } else {
                return null;
            }
        }
    }

    /**
     * Sets state 4, then starts each created record of the top group and resumes each visible one;
     * forward is true, so records started here also call prepareTransition.
     */
    public final void moveToResumed() {
        this.currentState = 4;
        ArrayList<Lifecycle2> list = this.recordsFromTop();
        setRecordsVisibility(list, true);
    }

    /**
     * Scans from startIndex down to endIndex inclusive for the first record without flag 16; a
     * range with startIndex below endIndex gives null.
     */
    public final ScreenRecord findActiveRecord(int startIndex, int endIndex) {
        for (int i = startIndex; i >= endIndex; --i) {
            ScreenRecord record = this.records.get(i);
            if (!record.isBlocking()) {
                return record;
            }
        }

        return null;
    }

    /**
     * Sets state 2 and pauses the top group, so resumed records fall back to 2 while started ones
     * stay shown.
     */
    public final void moveToStarted() {
        this.currentState = 2;
        ArrayList<Lifecycle2> list = this.recordsFromTop();
        pauseAll(list);
    }

    /**
     * Reports the top request's targetClass, not its pageClass.
     */
    public final Class<?> getTopControllerClass() {
        return this.records.isEmpty() ?
                null :
                this.records.get(this.records.size() - 1).operation.targetClass;
    }

    /**
     * Same top-group-limited search as findRecordByClassFrom, matching operation.pageClass
     * instead.
     */
    public final ScreenRecord findRecordFromIndex(Class<? extends PageLifecycleView> controllerClass, int fromIndex) {
        for (int i = fromIndex; i >= 0; --i) {
            ScreenRecord record = this.records.get(i);
            if (record.operation.pageClass == controllerClass) {
                return record;
            }

            if (!record.isBlocking()) {
                break;
            }
        }

        return null;
    }

    public final ScreenRecord findTopRecordByClass(Class<? extends PageLifecycleView> controllerClass) {
        return this.findRecordFromIndex(controllerClass, this.records.size() - 1);
    }

    /**
     * Acts only from state 1: moves to 2 and starts created records of the top group without
     * resuming them, since the second argument is false. From 2 or 4 it does nothing.
     */
    public final void moveToPaused() {
        if (this.currentState == 1) {
            this.currentState = 2;
            ArrayList<Lifecycle2> list = this.recordsFromTop();
            setRecordsVisibility(list, false);
        }
    }

    public final void clearRecords() {
        // A copy is walked because destroy removes each record from records during the passes; the
        // clear afterwards empties whatever is left.
        ArrayList<Lifecycle2> list = new ArrayList();
        list.addAll(this.records);
        dispatchStopAndDestroy(list);
        this.records.clear();
    }

    /**
     * Index form of findActiveRecord, returning -1 when every record in the range carries flag 16.
     */
    public final int findVisibleIndex(int startIndex, int endIndex) {
        for (int i = startIndex; i >= endIndex; --i) {
            if (!this.records.get(i).isBlocking()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Posts message 0 only when work is queued; records call it after resuming or being destroyed
     * so a waiting head action runs again.
     */
    public final void requestExecution() {
        if (!this.pendingActions.isEmpty()) {
            this.messageHandler.obtainMessage(0).sendToTarget();
        }

    }

    /**
     * Topmost index whose pageClass matches anywhere in the stack, without the top-group limit; -1
     * otherwise.
     */
    public final int lastIndexOfRecord(Class<? extends PageLifecycleView> controllerClass) {
        for (int i = this.records.size() - 1; i >= 0; --i) {
            if (this.records.get(i).operation.pageClass == controllerClass) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches from the top by targetClass but skips the topmost searchCount - 1 records, because
     * remaining drops once per record and a match counts only at zero or below. Example with five
     * records and searchCount 2: index 4 leaves remaining 1 and is skipped, index 3 leaves 0 and
     * may match. A count of 0 or 1 gives the topmost match, and a match at index 0 is returned
     * whatever the count.
     */
    public final int indexOfRecord(Class<?> targetClass, int searchCount) {
        int remaining = searchCount;

        for (int i = this.records.size() - 1; i >= 0; --i) {
            --remaining;
            if (this.records.get(i).operation.targetClass == targetClass && remaining <= 0) {
                return i;
            }

            if (this.records.get(i).operation.targetClass == targetClass && i == 0) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Scans upward from startIndex for the lowest record without flag 16; -1 when every record
     * from there up has the flag or startIndex is past the end.
     */
    public final int indexOfVisibleRecord(int startIndex) {
        for (int i = startIndex; i < this.records.size(); ++i) {
            if (!this.records.get(i).isBlocking()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Appends the run of flag-16 records from startIndex up to endIndex, exclusive, stopping
     * before the first record without the flag; applyOperation uses it to move a record together
     * with the flag-16 records stacked directly above it.
     */
    public final void collectRecords(ArrayList<ScreenRecord> output, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; ++i) {
            ScreenRecord record = this.records.get(i);
            if (!record.isBlocking()) {
                break;
            }

            output.add(record);
        }
    }

    public static final ArrayList<ScreenRecord> listOf(ScreenRecord item) {
        ArrayList<ScreenRecord> list = new ArrayList();
        list.add(item);
        return list;
    }

    /**
     * Returns the records whose visibility a push or pop of record changes, or null when none
     * changes. For a new record not yet in records and without flag 16, that is the run of shown
     * or resumed records from the top, which the push will cover; for an existing record it is the
     * group below that becomes visible once it leaves.
     */
    public final ArrayList<Lifecycle2> collectDependents(Lifecycle2 record, boolean isNewRecord) {
        int startIndex = this.records.indexOf(record);
        if (isNewRecord) {
            if (startIndex >= 0) {
                return null;
            } else if (record.isBlocking()) {
                return null;
            } else {
                ArrayList<Lifecycle2> list = new ArrayList();

                for (int i = this.records.size() - 1; i >= 0; --i) {
                    ScreenRecord r = this.records.get(i);
                    // The walk stops at the first record in state 0, 1 or 6, so covered records
                    // that are already stopped are not listed again.
                    if (!r.isShown() && !r.isCurrentlyResumed()) {
                        break;
                    }

                    list.add(r);
                }

                return list;
            }
        } else {
            // A record without flag 16 above the removed one still hides everything below, so
            // removing it reveals nothing.
            ScreenRecord activeRecord = this.findActiveRecord(this.records.size() - 1, startIndex + 1);
            if (activeRecord != null) {
                return null;
            } else {
                activeRecord = this.findActiveRecord(startIndex - 1, 0);
                if (activeRecord == null) {
                    return this.recordsFrom(startIndex - 1);
                } else {
                    // A first non-flag-16 record below that is already in state 2 or 4 needs no
                    // change; otherwise the group from startIndex - 1 down to and including it is
                    // returned. With no such record, recordsFrom returns every record below.
                    return !activeRecord.isPaused() && !activeRecord.isResumed() ? this.recordsFrom(startIndex - 1) : null;
                }
            }
        }
    }

    /**
     * Walks down from fromIndex adding records and stops after the first record without flag 16,
     * which is included, so the list runs top first. Example: [A, B(16), C(16)] from 2 gives [C,
     * B, A]; from -1 the list is empty.
     */
    public final ArrayList<Lifecycle2> recordsFrom(int fromIndex) {
        ArrayList<Lifecycle2> output = new ArrayList();

        for (int i = fromIndex; i >= 0; --i) {
            ScreenRecord r = this.records.get(i);
            output.add(r);
            if (!r.isBlocking()) {
                break;
            }
        }

        return output;
    }

    public final ArrayList<Lifecycle2> recordsFromTop() {
        return this.recordsFrom(this.records.size() - 1);
    }

    /**
     * Pauses every record before stopping any, each pass running from the end of the list to its
     * start; with top-first lists from recordsFrom that handles the lowest record first. A null
     * list does nothing.
     */
    public static final void dispatchPauseStop(ArrayList<Lifecycle2> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).pause();
            }
        }

        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).stop();
            }
        }
    }

    /**
     * Same two passes, then a destroy pass; destroy acts only on records that the stop pass left
     * in state 1.
     */
    public static final void dispatchStopAndDestroy(ArrayList<Lifecycle2> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).pause();
            }
        }

        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).stop();
            }
        }

        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).destroy();
            }
        }
    }

    /**
     * Calls dispatchVisibility(true, animate) in list order: created records start, and when
     * animate is true visible records then resume if currentState allows it.
     */
    public static final void setRecordsVisibility(ArrayList<Lifecycle2> list, boolean animate) {
        if (list != null) {
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                Lifecycle2 r = (Lifecycle2) iterator.next();
                r.dispatchVisibility(true, animate);
            }
        }

    }

    /**
     * Pause pass only, from the end of the list to its start; nothing is stopped.
     */
    public static final void pauseAll(ArrayList<Lifecycle2> list) {
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; --i) {
                list.get(i).pause();
            }
        }

    }

    /**
     * Maps records to their views in list order for a transition; a null list gives null, and a
     * record whose view is null contributes a null entry.
     */
    public static final ArrayList<View> collectViews(ArrayList<Lifecycle2> list) {
        if (list == null) {
            return null;
        } else {
            ArrayList<View> views = new ArrayList();

            Lifecycle2 r;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); views.add(r.getView())) {
                r = (Lifecycle2) iterator.next();
            }

            return views;
        }
    }

    /**
     * This and the static accessors below let the anonymous classes and ScreenRecord reach
     * controller state through an explicit instance; the setter returns the value it stored.
     */
    public static boolean setAnimating(ScreenStackController controller, boolean value) {
        controller.isAnimating = value;
        return value;
    }

    public static Transitioner getTransitioner(ScreenStackController controller) {
        return controller.transitioner;
    }

    public static boolean applyChange(ScreenStackController controller, ChangeTarget source, int mode, AnimationSpec anim) {
        return controller.applyChangeInternal(source, mode, anim);
    }

    public static Context getContext(ScreenStackController controller) {
        return controller.context;
    }

    public static Object getRetainedObject(ScreenStackController controller) {
        return controller.retainedObject;
    }

    public static LayoutInflater getInflater(ScreenStackController controller) {
        return controller.layoutInflater;
    }

    public static ArrayList getRecords(ScreenStackController controller) {
        return controller.records;
    }

    public static int getState(ScreenStackController controller) {
        return controller.currentState;
    }

    public static void requestExecution(ScreenStackController controller) {
        controller.requestExecution();
    }

    /**
     * Handler entry point for message 0.
     */
    public static void runPendingActions(ScreenStackController controller) {
        controller.removeFinishedActions();
    }

    public static boolean processPop(ScreenStackController controller, PopRequest op) {
        return controller.applyPopOperation(op);
    }

    /**
     * Removes the record behind op.target. Returns true when the action is finished, including
     * when no live record matches, and false only while another transition runs, so the queue
     * retries it later.
     */
    public final boolean applyPopOperation(PopRequest op) {
        ScreenRecord target = this.findRecordForSource(op.target);
        if (target == null) {
            return true;
        } else {
            // Once a record is found, its identity, pageClass and view are written into op before
            // the destroyed check, so the request shows what it matched even if nothing is
            // removed.
            op.record = target;
            op.pageClass = target.operation.pageClass;
            op.recordView = ScreenRecord.getRecordView(target);
            if (target.isDestroyed()) {
                return true;
            } else if (this.isAnimating) {
                return false;
            } else {
                // Animation needs currentState 4, a target in states 2 to 5 and op.animated.
                // Example: with currentState 2 the pop runs at once even if op.animated is true.
                final boolean animated = this.currentState > 2 && target.isActive() && op.animated;
                final ArrayList<Lifecycle2> dependents = this.collectDependents(target, false);
                // stop moves a started or resumed target to state 1, which destroy requires; the
                // revealed group then starts and resumes.
                if (!animated) {
                    target.stop();
                    target.destroy();
                    setRecordsVisibility(dependents, true);
                } else {
                    // Blocks the queue until the end callback clears the flag.
                    this.isAnimating = true;
                    target.pause();
                    // State 5 keeps the target counted as shown and active during the animation
                    // and makes applyAnimatedChange decline results for it; stop still treats 5 as
                    // shown, so the callback can bring it to 1.
                    ScreenRecord.setLifecycleState(target, 5);
                    final ScreenRecord record = target;
                    ArrayList<View> views = new ArrayList();
                    views.add(target.getView());
                    // The revealed records and the leaving view are handed over; the callback
                    // stops and destroys the target, shows the revealed group and only then clears
                    // isAnimating.
                    Transitioner.PopTransition transition = new Transitioner.PopTransition(op.host, op.transition, dependents, views, new Runnable() {
                        @Override
                        public void run() {
                            record.stop();
                            record.destroy();
                            setRecordsVisibility(dependents, true);
                            setAnimating(ScreenStackController.this, false);
                        }
                    });
                    this.transitioner.startPopTransition(transition);
                }

                // Returning true once the transition has started drops the action; the rest of the
                // removal happens in the callback.
                return true;
            }
        }
    }

    public final void setRetainedObject(Object value) {
        this.retainedObject = value;
    }

    public static boolean processPush(ScreenStackController controller, final ChangeRequest ops) {
        return controller.applyOperation(ops);
    }

    public static boolean forwardAnimatedChange(ScreenStackController controller, ChangeTarget source, int mode, int flags, AnimationSpec anim) {
        return controller.applyAnimatedChange(source, mode, flags, anim);
    }

    /**
     * Runs actions from the head and removes each that returns true; the first false leaves it and
     * everything behind it queued. Example: with [push, pop] while a transition runs, the push
     * returns false and both stay until the next message 0.
     */
    public final void removeFinishedActions() {
        while (!this.pendingActions.isEmpty() && this.pendingActions.get(0).execute()) {
            this.pendingActions.remove(0);
        }
    }

    /**
     * Carries out one queued request. Flag 2 brings an existing record to the top and hides the
     * group above it without destroying it, flag 8 brings up a record found in the top group, flag
     * 4 brings a record up and destroys the records above it, and flags 16 or 1 push a new record.
     * Returns false only while a transition runs.
     */
    public final boolean applyOperation(final ChangeRequest operation) {
        if (this.isAnimating) {
            return false;
        } else {
            // Animation requires currentState 4 as well as the request asking for it.
            boolean animate = operation.animated && this.currentState > 2;
            // While currentState is 1, the views of the top group, from its lowest record without
            // flag 16 up, are handed to attachView; when every record has flag 16 or the stack is
            // empty, visibleIndex is -1 and nothing is attached.
            if (this.currentState < 2) {
                int visibleIndex = this.findVisibleIndex(this.records.size() - 1, 0);
                int size = this.records.size();

                for (int i2 = visibleIndex; visibleIndex >= 0 && i2 < size; ++i2) {
                    ScreenRecord record = this.records.get(i2);
                    this.transitioner.attachView(record.getView());
                }
            }

            ScreenRecord record;
            ArrayList<Lifecycle2> toStop;
            ArrayList<Lifecycle2> toPause;
            ArrayList<ScreenRecord> intermediate;
            // Flags are tested in the order 2, 8, 4, so a request with several uses the first that
            // matches.
            if (operation.hasFlag(2)) {
                int index;
                // targetClass takes precedence over pageClass; a count of 0 makes indexOfRecord
                // return the topmost match.
                if (operation.targetClass != null) {
                    index = this.indexOfRecord(operation.targetClass, 0);
                } else {
                    index = this.lastIndexOfRecord(operation.pageClass);
                }

                if (index >= 0) {
                    record = this.records.get(index);
                    int nextIndex = index + 1;
                    // The topmost non-flag-16 record above the match and everything over it become
                    // toPause, and the flag-16 records directly above the match move with it.
                    // Example: [A, B(16), C, D(16)] bringing up A gives visibleIndex 2, toPause
                    // [C, D] and intermediate [A, B], so the stack becomes [C, D, A, B].
                    int visibleIndex = this.findVisibleIndex(this.records.size() - 1, nextIndex);
                    if (visibleIndex >= 0) {
                        toPause = new ArrayList();

                        for (int i = visibleIndex; i <= this.records.size() - 1; ++i) {
                            toPause.add(this.records.get(i));
                        }
                    } else {
                        toPause = null;
                    }

                    intermediate = listOf(record);
                    this.collectRecords(intermediate, nextIndex, visibleIndex < 0 ? this.records.size() : visibleIndex);
                } else {
                    record = null;
                    toPause = null;
                    intermediate = null;
                }

                toStop = null;
            } else if (operation.hasFlag(8)) {
                if (operation.targetClass != null) {
                    record = this.findRecordByClass(operation.targetClass);
                } else {
                    record = this.findTopRecordByClass(operation.pageClass);
                }

                if (record != null) {
                    int index = this.records.indexOf(record);
                    intermediate = listOf(record);
                    this.collectRecords(intermediate, index + 1, this.records.size());
                } else {
                    intermediate = null;
                }

                toStop = null;
                toPause = null;
            } else {
                if (!operation.hasFlag(4)) {
                    // Without flags 2, 8 or 4, only flags 16 or 1 lead to a push; any other
                    // request is dropped as done.
                    if (!operation.hasFlag(16) && !operation.hasFlag(1)) {
                        return true;
                    }

                    record = null;
                    toStop = null;
                    toPause = null;
                    intermediate = null;
                } else {
                    int index;
                    // targetIndex is passed as indexOfRecord's count, so a larger value skips more
                    // records from the top and selects a match lower in the stack.
                    if (operation.targetClass != null) {
                        int targetIndex = operation.targetIndex;
                        index = this.indexOfRecord(operation.targetClass, targetIndex);
                    } else {
                        index = this.lastIndexOfRecord(operation.pageClass);
                    }

                    if (index >= 0) {
                        record = this.records.get(index);
                        int nextIndex = index + 1;
                        // The lowest non-flag-16 record above the match is found by searching
                        // upward, and it and everything over it go to toStop to be destroyed.
                        // Example: [A, B(16), C, D(16)] returning to A gives toStop [C, D] and
                        // moves [A, B] up, leaving [A, B] after the destroy pass.
                        int visibleIndex = this.indexOfVisibleRecord(nextIndex);
                        if (visibleIndex >= 0) {
                            toStop = new ArrayList();

                            for (int i = visibleIndex; i <= this.records.size() - 1; ++i) {
                                toStop.add(this.records.get(i));
                            }
                        } else {
                            toStop = null;
                        }

                        intermediate = listOf(record);
                        this.collectRecords(intermediate, nextIndex, visibleIndex < 0 ? this.records.size() : visibleIndex);
                    } else {
                        record = null;
                        toStop = null;
                        intermediate = null;
                    }

                    toPause = null;
                }
            }

            ArrayList<Lifecycle2> dependents;
            // A match from flag 2, 8 or 4 takes this path; a miss in any of them leaves record
            // null and falls to the push branch instead.
            if (record != null) {
                Iterator<ScreenRecord> iterator;
                ScreenRecord r;
                // Removing the whole group before re-adding it keeps its order and puts it on top;
                // both loops do their work in the update clause after each next.
                for (iterator = intermediate.iterator(); iterator.hasNext(); this.records.remove(r)) {
                    r = iterator.next();
                }

                for (iterator = intermediate.iterator(); iterator.hasNext(); this.records.add(r)) {
                    r = iterator.next();
                }

                dependents = this.toTransitionList(intermediate);
                // When something gets hidden, the moved records are paused and stopped so they are
                // started again later, which calls onStart and delivers pendingShowAnim. With
                // nothing to hide they are only paused and no transition runs.
                boolean hasPauseStop = !this.isNullOrEmpty(toStop) || !this.isNullOrEmpty(toPause);
                if (hasPauseStop) {
                    dispatchPauseStop(dependents);
                } else {
                    pauseAll(dependents);
                    animate = false;
                }

                // Delivered through setArguments the next time the record starts or resumes, then
                // cleared.
                ScreenRecord.setPendingShowAnim(record, operation.animSpec);
            } else {
                // Nothing here adds the new record to records; in the shown code only
                // ScreenRecord.create does that, and operation.record links the request to it.
                ScreenRecord newRecord = new ScreenRecord(operation);
                operation.record = newRecord;
                // The records the push will cover; they are paused and stopped once the new page
                // is shown.
                toPause = this.collectDependents(newRecord, true);
                dependents = this.toTransitionList(listOf(newRecord));
                // When the transitioner declines the request the push is dropped as done, and the
                // covered records are left as they were.
                if (!this.transitioner.canApply(operation)) {
                    return true;
                }
            }

            if (animate) {
                this.isAnimating = true;
                TransitionHost host = operation.host;
                AnimationFactory animFactory = operation.transition;
                // Outgoing views come from toStop when present and otherwise from toPause; a new
                // push has no toStop, so the covered records are animated out.
                ArrayList<View> fromViews = toStop != null ?
                        collectViews(toStop) :
                        collectViews(toPause);
                ArrayList<View> toViews = collectViews(dependents);
                final ArrayList<Lifecycle2> stopList = toStop;
                final ArrayList<Lifecycle2> pauseList = toPause;
                final ArrayList<Lifecycle2> shownList = dependents;
                // Destroys toStop, stops toPause and resumes the incoming records before clearing
                // isAnimating; until then the queue stays blocked.
                Runnable endCallback = new Runnable() {
                    @Override
                    public void run() {
                        ScreenStackController.dispatchStopAndDestroy(stopList);
                        ScreenStackController.dispatchPauseStop(pauseList);
                        ScreenStackController.setRecordsVisibility(shownList, true);
                        ScreenStackController.setAnimating(ScreenStackController.this, false);
                    }
                };
                Transitioner.PushTransition transition = new Transitioner.PushTransition(host, animFactory, fromViews, toViews, endCallback);
                this.transitioner.startTransition(transition);

                // Incoming records start at once, with forward false so prepareTransition is
                // skipped and animate false so they resume only in the end callback.
                for (Lifecycle2 r : dependents) {
                    r.dispatchVisibility(false, false);
                }
            } else {
                dispatchStopAndDestroy(toStop);
                dispatchPauseStop(toPause);
                setRecordsVisibility(dependents, true);
            }

            return true;
        }
    }

    /**
     * Copies records into a Lifecycle2-typed list for the dispatch helpers.
     */
    public final ArrayList<Lifecycle2> toTransitionList(ArrayList<ScreenRecord> list) {
        ArrayList<Lifecycle2> out = new ArrayList();
        out.addAll(list);
        return out;
    }

    public interface PendingAction {
        // Returns true once the action has run and can be dropped from the queue.
        boolean execute();
    }

    // Exceptions thrown by page callbacks are ignored so that one page cannot break the stack.
    public class ScreenRecord implements Lifecycle2 {
        /**
         * The request that created the record; its flags decide isBlocking and its classes are
         * what the find methods compare.
         */
        public final ChangeRequest operation;
        /**
         * Set by applyChangeInternal and passed, with the page request's mode, to the launching
         * page when this record is destroyed.
         */
        public int transitionFlags;
        /**
         * Handed to setArguments at the next start or resume and then cleared, so it is delivered
         * once.
         */
        public AnimationSpec pendingShowAnim;
        /**
         * Sent along with transitionFlags to the launching page from destroy.
         */
        public AnimationSpec pendingHideAnim;
        public PageLifecycleView controller;
        /**
         * Set by createView and possibly null; findRecordByView and findRecordForSource depend on
         * it.
         */
        public View view;
        // 1 created, 2 started, 4 resumed, 5 being removed, 6 destroyed
        public int lifecycleState;

        /**
         * State 0 means not yet created: pause, stop, destroy, dispatchVisibility and resume all
         * do nothing until create sets state 1.
         */
        public ScreenRecord(ChangeRequest request) {
            this.operation = request;
            this.lifecycleState = 0;
        }

        /**
         * These static setters and getRecordView let the controller reach record fields; each
         * setter returns the value it stored.
         */
        public static AnimationSpec setPendingHideAnim(ScreenRecord record, AnimationSpec value) {
            record.pendingHideAnim = value;
            return value;
        }

        public static AnimationSpec setPendingShowAnim(ScreenRecord record, AnimationSpec value) {
            record.pendingShowAnim = value;
            return value;
        }

        public static int setLifecycleState(ScreenRecord record, int value) {
            record.lifecycleState = value;
            return value;
        }

        public static View getRecordView(ScreenRecord record) {
            return record.view;
        }

        public static int setTransitionFlags(ScreenRecord record, int value) {
            record.transitionFlags = value;
            return value;
        }

        public final boolean isDestroyed() {
            return this.lifecycleState == 6;
        }

        public final PageLifecycleView getController() {
            return this.controller;
        }

        @Override
        public View getView() {
            return this.view;
        }

        /**
         * State 3 counts as shown and visible but is not a resumed state.
         */
        public final boolean isSuspended() {
            return this.lifecycleState == 3;
        }

        /**
         * States 2, 3 and 5; stop uses this to decide whether onStop is due and the record falls
         * to 1.
         */
        public final boolean isShown() {
            return this.lifecycleState == 2 || this.lifecycleState == 5 || this.lifecycleState == 3;
        }

        /**
         * States 2 through 5, so a record being removed still counts as active.
         */
        public final boolean isActive() {
            return this.lifecycleState >= 2 && this.lifecycleState < 6;
        }

        public final boolean isStopped() {
            return this.lifecycleState == 5;
        }

        public final boolean isCurrentlyResumed() {
            return this.lifecycleState == 4;
        }

        /**
         * Passes flags, mode and anim to the controller's dispatchResult in that order, discarding
         * anything it throws.
         */
        public void applyChange(int mode, int flags, AnimationSpec anim) {
            try {
                this.controller.dispatchResult(flags, mode, anim);
            } catch (Throwable e) {
            }

        }

        public final boolean isCreated() {
            return this.lifecycleState == 1;
        }

        public final boolean isResumed() {
            return this.lifecycleState == 4;
        }

        public final boolean isPaused() {
            return this.lifecycleState == 2;
        }

        /**
         * Starts a created record and may resume it, but only while currentState is at least 2;
         * below that the call does nothing and the record stays in state 1.
         */
        @Override
        public void dispatchVisibility(boolean forward, boolean animate) {
            if (ScreenStackController.getState(ScreenStackController.this) >= 2) {
                if (this.isCreated()) {
                    this.lifecycleState = 2;
                    // Only a forward call asks the transitioner to prepare the request's
                    // transition type.
                    if (forward) {
                        ScreenStackController.getTransitioner(ScreenStackController.this).prepareTransition(this.operation.transitionType);
                    }

                    // Delivered before onStart and cleared, so a following resume does not deliver
                    // it twice.
                    if (this.pendingShowAnim != null) {
                        try {
                            this.controller.setArguments(this.pendingShowAnim);
                        } catch (Throwable e) {
                        }

                        this.pendingShowAnim = null;
                    }

                    try {
                        this.controller.onStart();
                    } catch (Throwable e) {
                    }
                }

                // resume also checks that currentState is 4.
                if (animate && this.isVisible()) {
                    this.resume();
                }

            }
        }

        public final boolean isVisible() {
            return this.lifecycleState == 2 || this.lifecycleState == 3;
        }

        /**
         * Moves a record in state 2 or 3 to 4 when currentState is 4, delivering any pending show
         * arguments before onResume.
         */
        public void resume() {
            if (ScreenStackController.getState(ScreenStackController.this) >= 4 && this.isVisible()) {
                this.lifecycleState = 4;
                if (this.pendingShowAnim != null) {
                    try {
                        this.controller.setArguments(this.pendingShowAnim);
                    } catch (Throwable e) {
                    }

                    this.pendingShowAnim = null;
                }

                try {
                    this.controller.onResume();
                } catch (Throwable e) {
                }

                // Posts message 0 so the queue is run again after this resume.
                ScreenStackController.requestExecution(ScreenStackController.this);
            }
        }

        /**
         * Only a resumed record changes: it returns to state 2 and gets onPause; any other state
         * is left alone.
         */
        @Override
        public void pause() {
            if (this.isCurrentlyResumed()) {
                this.lifecycleState = 2;

                try {
                    this.controller.onPause();
                } catch (Throwable e) {
                }

            }
        }

        /**
         * Pauses first so a resumed record is also stopped; a record in 2, 3 or 5 drops to 1, the
         * only state destroy acts on.
         */
        @Override
        public void stop() {
            this.pause();
            if (this.isShown()) {
                this.lifecycleState = 1;
                // The view goes to attachView only when currentState is above 1.
                if (ScreenStackController.getState(ScreenStackController.this) > 1) {
                    ScreenStackController.getTransitioner(ScreenStackController.this).attachView(this.view);
                }

                try {
                    this.controller.onStop();
                } catch (Throwable e) {
                }
            }

        }

        /**
         * Instantiates request.pageClass reflectively, which needs an accessible no-argument
         * constructor; failure returns false before the record joins records. Afterwards the
         * record is in state 1 and appended to the top of records, and init receives the request
         * args, context, inflater and retainedObject.
         */
        @Override
        public boolean create(ChangeRequest request) {
            try {
                this.controller = request.pageClass.newInstance();
            } catch (Throwable e) {
                return false;
            }

            this.lifecycleState = 1;
            ScreenStackController.getRecords(ScreenStackController.this).add(this);

            try {
                this.controller.init(
                        this.operation.args,
                        ScreenStackController.getContext(ScreenStackController.this),
                        ScreenStackController.getInflater(ScreenStackController.this),
                        ScreenStackController.getRetainedObject(ScreenStackController.this));
                // When opened through a page request, its mode is copied into animSpec before
                // setData so the page sees it.
                PageRequest nav = this.operation.pageRequest;
                if (nav != null) {
                    this.operation.animSpec.mode = nav.mode;
                }

                this.controller.setData(this.operation.animSpec);
                // A throw from init or setData returns false with the record already in records in
                // state 1.
                return true;
            } catch (Throwable e) {
                return false;
            }
        }

        /**
         * Flag 16 of the request; the group and search helpers walk past such records and stop at
         * the first record without it.
         */
        @Override
        public boolean isBlocking() {
            return this.operation.hasFlag(16);
        }

        /**
         * Stores whatever the page returns, or null if it throws; findRecordForSource treats a
         * controller match whose view is null as not found.
         */
        @Override
        public View createView(ViewGroup container) {
            View inflatedView;
            try {
                inflatedView = this.controller.createView(container);
            } catch (Throwable e) {
                inflatedView = null;
            }

            this.view = inflatedView;
            return inflatedView;
        }

        @Override
        public void destroy() {
            // Acts only in state 1, so callers stop the record first; a second call finds state 6
            // and does nothing.
            if (this.lifecycleState == 1) {
                this.lifecycleState = 6;
                ScreenStackController.getTransitioner(ScreenStackController.this).detachView(this.view);

                try {
                    this.controller.onDestroy();
                } catch (Throwable e) {
                }

                // After leaving records, a record opened through a page request sends its stored
                // flags and hide animation, with the request's mode, to nav.target through
                // applyAnimatedChange.
                ScreenStackController.getRecords(ScreenStackController.this).remove(this);
                PageRequest nav = this.operation.pageRequest;
                if (nav != null) {
                    ScreenStackController.forwardAnimatedChange(ScreenStackController.this, nav.target, nav.mode, this.transitionFlags, this.pendingHideAnim);
                }

                // Posts message 0 so actions waiting in the queue run again.
                ScreenStackController.requestExecution(ScreenStackController.this);
            }
        }
    }
}
