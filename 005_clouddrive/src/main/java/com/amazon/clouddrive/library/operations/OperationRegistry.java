/*
 * Keeps one operation instance per concrete class: setOperations files each instance under its
 * runtime class, and the getters read from that map.
 */
package com.amazon.clouddrive.library.operations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationRegistry {

    private final Map<Class<? extends AbstractOperation>, AbstractOperation> registry =
            new HashMap<Class<? extends AbstractOperation>, AbstractOperation>();

    public AbstractOperation getOperation(Class<? extends AbstractOperation> operation) {
        return registry.get(operation);
    }

    public List<AbstractOperation> getOperations() {
        // Returns a new list in HashMap order rather than by getSortOrder, so callers must sort it
        // themselves.
        return new ArrayList<AbstractOperation>(registry.values());
    }

    public void setOperations(AbstractOperation... operations) {
        for (AbstractOperation op : operations) {
            // If a later instance has the same class, it replaces the earlier one.
            registry.put(op.getClass(), op);
        }
    }
}
