package com.box.satrizon.netservice;

/**
 * Moves 262-byte frames (sync 0x24 at byte 0) in and out of the RingBuffers shared by the service
 * threads. Every operation holds the buffer's lock; an interrupted wait for it skips the operation
 * and keeps the interrupt for the caller's loop.
 */
final class FrameIo {
    static final int SIZE = 262;

    private static boolean lock(RingBuffer buffer) {
        try {
            buffer.lock();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /** Queues one frame, zero-padded to 262 bytes. Callers check wouldOverflow first. */
    static void enqueue(byte[] data, RingBuffer buffer) {
        if (!lock(buffer)) return;
        for (int i = 0; i < SIZE; i++) buffer.write(i < data.length ? data[i] : 0);
        buffer.unlock();
    }

    /** Takes the next frame into data; false when less than a frame is queued. */
    static boolean extractFrame(RingBuffer buffer, byte[] data) {
        if (!lock(buffer)) return false;
        boolean result = buffer.size() >= SIZE;
        if (result) for (int i = 0; i < SIZE; i++) data[i] = buffer.read();
        buffer.unlock();
        return result;
    }

    /** Appends the first length bytes of data (bytes read from a socket). */
    static void appendBytes(byte[] data, RingBuffer buffer, int length) {
        if (!lock(buffer)) return;
        for (int i = 0; i < length; i++) buffer.write(data[i]);
        buffer.unlock();
    }

    static void clear(RingBuffer buffer) {
        if (!lock(buffer)) return;
        buffer.clear();
        buffer.unlock();
    }

    /** 0: a whole frame at the head, 2: no sync byte at the head, 1: a frame still incomplete. */
    static int status(RingBuffer buffer) {
        if (!lock(buffer)) return 1;
        int result = buffer.isEmpty() ? 1 : buffer.peek(0) != 0x24 ? 2 : buffer.size() >= SIZE ? 0 : 1;
        buffer.unlock();
        return result;
    }

    /** Moves the frame at the head of from into to. */
    static void store(RingBuffer from, RingBuffer to) {
        if (!lock(from)) return;
        if (lock(to)) {
            for (int i = 0; i < SIZE && !from.isEmpty(); i++) to.write(from.read());
            to.unlock();
        }
        from.unlock();
    }

    /** Drops the bytes before the next sync byte. */
    static void discard(RingBuffer buffer) {
        if (!lock(buffer)) return;
        do {
            buffer.read();
        } while (!buffer.isEmpty() && buffer.peek(0) != 0x24);
        buffer.unlock();
    }

    /** Reads one frame (or what there is of it) into data. */
    static void copyOut(RingBuffer buffer, byte[] data) {
        if (!lock(buffer)) return;
        for (int i = 0; i < SIZE && i < data.length && !buffer.isEmpty(); i++) data[i] = buffer.read();
        buffer.unlock();
    }
}
