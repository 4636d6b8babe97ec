package com.dalrator.sdk.engine.levelhandler;

/**
 * The opening of one screen: the id of its item and of the item's parent, and state handed to it.
 */
public class AyTransaction {
    private final long transactionId;
    private final long parentId;
    public Object uiNeedState;

    public AyTransaction(long transactionId, long parentId) {
        this.transactionId = transactionId;
        this.parentId = parentId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public long getParentId() {
        return parentId;
    }
}
