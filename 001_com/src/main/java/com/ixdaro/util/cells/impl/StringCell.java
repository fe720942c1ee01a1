/*
 * Holds a single String or null and rejects every primitive operation. Objects are accepted only
 * through write(Object), which casts the argument to String. All typed reads and writes throw
 * IllegalStateException, whatever the content.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * {@link IWritableCell} that only supports {@link String} values.
 */
public final class StringCell implements IWritableCell {

    private String value;

    private StringCell(String value) {
        this.value = value;
    }

    public static StringCell empty() {
        return new StringCell(null);
    }

    public static StringCell of(String value) {
        return new StringCell(value);
    }

    @Override
    public String read() {
        return value;
    }

    @Override
    public boolean isNull() {
        return Objects.isNull(value);
    }

    @Override
    public void write(Object value) {
        // Null is accepted; any other non-String argument throws ClassCastException before the
        // assignment, so the old value is kept.
        this.value = (String) value;
    }

    @Override
    public void writeNull() {
        this.value = null;
    }

    @Override
    public void copyInto(IWritableCell destination) {
        // The destination receives the String, or null, through write(Object).
        destination.write(read());
    }

    @Override
    public boolean readBoolean() {
        // Typed reads never parse the text, so even "42" cannot be read as an int.
        return throwError("Cannot read boolean value from a " + getClass().getSimpleName());
    }

    @Override
    public int readInt() {
        return throwError("Cannot read int value from a " + getClass().getSimpleName());
    }

    @Override
    public long readLong() {
        return throwError("Cannot read long value from a " + getClass().getSimpleName());
    }

    @Override
    public float readFloat() {
        return throwError("Cannot read float value from a " + getClass().getSimpleName());
    }

    @Override
    public double readDouble() {
        return throwError("Cannot read double value from a " + getClass().getSimpleName());
    }

    @Override
    public void writeBoolean(boolean value) {
        // Primitive writes throw before assigning anything, so the stored string is left
        // unchanged.
        throwError("Cannot write boolean value: " + value + " in a " + getClass().getSimpleName());
    }

    @Override
    public void writeInt(int value) {
        throwError("Cannot write integer value: " + value + " in a " + getClass().getSimpleName());
    }

    @Override
    public void writeLong(long value) {
        throwError("Cannot write long value: " + value + " in a " + getClass().getSimpleName());
    }

    @Override
    public void writeFloat(float value) {
        throwError("Cannot write float value: " + value + " in a " + getClass().getSimpleName());
    }

    @Override
    public void writeDouble(double value) {
        throwError("Cannot write double value: " + value + " in a " + getClass().getSimpleName());
    }

    private <T> T throwError(String message) {
        throw new IllegalStateException(message);
    }
}
