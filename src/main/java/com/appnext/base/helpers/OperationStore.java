/*
 * Process-wide singleton that loads every CappingRule from RecordTable on the first getAll call,
 * then returns that same cached list.
 */
package com.appnext.base.helpers;

import com.appnext.base.db.models.CappingRule;
import com.appnext.base.db.tables.RecordTable;

import java.util.List;

/**
 * The scheduled operations, read once from the record table and kept.
 */
public class OperationStore {

    private static final OperationStore instance = new OperationStore();

    private List<CappingRule> operations;

    public static OperationStore getInstance() {
        return instance;
    }

    public synchronized List<CappingRule> getAll() {
        // Because the method is synchronized, concurrent first calls query the table only once.
        // Rows added to the table later are not picked up.
        if (operations == null) {
            operations = new RecordTable().findAll();
        }
        return operations;
    }
}
