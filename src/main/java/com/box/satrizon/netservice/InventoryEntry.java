package com.box.satrizon.netservice;

/**
 * One key/count pair of an InventoryBlock.
 */
public class InventoryEntry {
    public short itemKey;
    public short itemCount;
    /**
     * Fixed at construction, and InventoryBlock passes itself as the owner.
     */
    final InventoryBlock owner;

    public InventoryEntry(InventoryBlock block) {
        this.owner = block;
    }
}
