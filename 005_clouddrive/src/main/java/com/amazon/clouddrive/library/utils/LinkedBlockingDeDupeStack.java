package com.amazon.clouddrive.library.utils;

import com.amazon.clouddrive.library.utils.NetworkExecutor.NetworkOperation;
import com.amazon.clouddrive.library.utils.NetworkExecutor.NetworkTask;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking deque that maintains a de-dupe set of NetworkOperations to ensure that
 * no duplicate operations are queued through offer().
 */
@SuppressWarnings("serial")
public class LinkedBlockingDeDupeStack extends LinkedBlockingDeque<NetworkTask<?>> {
    public static final String TAG = LinkedBlockingDeDupeStack.class.getSimpleName();

    private static final long serialVersionUID = 1823270630074751746L;

    /**
     * Set itself, but it only contains the NetworkOperations. This is used for fast lookup to
     * see if a pending request to do the same thing is already inside the stack
     */
    private final Set<NetworkOperation> containsSet = new HashSet<NetworkOperation>();

    @Override
    public boolean offer(NetworkTask<?> e) {
        // A task whose operation is already pending is rejected and never enters the deque.
        if(!preAdd(e)) {
            return false;
        } else {
            return super.offer(e);
        }
    }

    @Override
    public NetworkTask<?> take() throws InterruptedException {
        NetworkTask<?> temp = super.take();
        // The operation leaves the set once its task is taken, so the same operation can be
        // offered again while it runs. Only offer and take keep the set in step with the deque.
        preRemove(temp);
        return temp;
    }

    /**
     * Adds the network operation to the containsSet if it isn't there yet.
     * @param value
     *      The {@link com.amazon.clouddrive.library.utils.NetworkExecutor.NetworkTask} that contains
     *      a potentially non-unique NetworkOperation.
     * @return
     *      True if it was successfully added. False if it was already present.
     */
    private synchronized boolean preAdd(NetworkTask<?> value) {
        // Synchronized on this deque so that check-and-add on the set is atomic across producers.
        return containsSet.add(value.getOperation());
    }

    /**
     * Removes the task's network operation from the containsSet
     * @param value
     *      The NetworkTask that is about to be removed from the stack
     */
    private synchronized void preRemove(NetworkTask<?> value) {
        containsSet.remove(value.getOperation());
    }

    @Override
    public boolean contains(Object object) {
        if(!(object instanceof NetworkTask)) {
            return false;
        }
        // Matches any queued task carrying an equal operation, not only this exact task object.
        return containsSet.contains(((NetworkTask<?>)object).getOperation());
    }
}
