/*
 * Fixed-size circular byte queue: write appends at writePos and silently drops the byte when the
 * queue is full, and read takes from readPos, zeroes that slot and returns 0 when the queue is
 * empty. lock and unlock form a separate wait/notify mutex; the byte methods are not synchronized,
 * so concurrent users must bracket them with lock and unlock.
 */
package com.box.satrizon.netservice;

public class RingBuffer {
    private byte[] buffer;
    private int capacity;
    private int count;
    private int readPos, writePos;
    private boolean locked;

    public RingBuffer(int capacity) {
        this.locked = false;
        this.buffer = new byte[capacity];
        this.capacity = capacity;
        this.count = 0;
        readPos = 0;
        writePos = 0;
    }

    /**
     * Looks length bytes past readPos without checking count; an offset outside 0 to capacity-1
     * returns 0.
     */
    public byte peek(int length) {
        if (length < 0 || length >= this.capacity)
            return 0;
        return this.buffer[(readPos + length) % this.capacity];
    }

    synchronized public void lock() throws InterruptedException {
        while (this.locked) {
            wait();
        }
        this.locked = true;
    }

    public void write(byte c) {
        if (!isFull()) {
            this.buffer[this.writePos++] = c;
            this.writePos %= this.capacity;
            this.count++;
        }
    }

    synchronized public void unlock() {
        this.locked = false;
        notify();
    }

    /**
     * The test uses >=, so filling exactly to capacity counts as overflow: with capacity 3931 and
     * count 3900, a length of 31 gives true.
     */
    public boolean wouldOverflow(int length) {
        return (this.count + length) >= this.capacity;
    }

    public byte read() {
        byte tmp = 0;
        if (!isEmpty()) {
            tmp = this.buffer[this.readPos];
            this.buffer[this.readPos] = 0;
            readPos = (readPos + 1) % this.capacity;
            this.count--;
        }
        return tmp;
    }

    public void clear() {
        this.count = 0;
        readPos = 0;
        writePos = 0;
    }

    public int size() {
        return this.count;
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    public boolean isFull() {
        return this.count >= this.capacity;
    }
}
