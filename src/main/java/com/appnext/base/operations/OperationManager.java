/*
 * Singleton, reached through getInstance, on which stopAll is called to stop the operations
 * running in this process.
 */
package com.appnext.base.operations;

/**
 * Runs the operations in process. The operation classes are not part of this fragment, so none is ever running.
 */
public class OperationManager {

    private static final OperationManager instance = new OperationManager();

    public static OperationManager getInstance() {
        return instance;
    }

    /** Stops every running operation (there are none here). */
    public void stopAll() {
    }
}
