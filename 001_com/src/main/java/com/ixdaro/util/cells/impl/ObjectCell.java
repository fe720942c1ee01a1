/*
 * Implements the writable cell by keeping one Object reference, with primitive writes boxed into
 * it. Typed reads accept any Boolean or Number and convert numbers with the Number methods, so an
 * int can be read as a double and a long as an int. Values of other types make typed reads throw
 * IllegalStateException.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Generic implementation of {@link IWritableCell} that stores its value as an object reference
 * (or {@code null}).
 */
public final class ObjectCell implements IWritableCell {

    /**
     * May hold any object or null; primitives are stored boxed.
     */
    private Object value;

    private ObjectCell(Object value) {
        this.value = value;
    }

    public static ObjectCell empty() {
        return new ObjectCell(null);
    }

    public static ObjectCell of(Object value) {
        return new ObjectCell(value);
    }

    @Override
    public Object read() {
        return value;
    }

    @Override
    public boolean readBoolean() {
        // instanceof is false for null, so an empty cell read as a boolean throws
        // IllegalStateException here.
        if (value instanceof Boolean) {
            return (boolean) value;
        } else {
            return throwError("Cannot read from a " + getClass().getSimpleName()
                    + " that did not contain an instance of " + Boolean.class.getSimpleName());
        }
    }

    @Override
    public int readInt() {
        try {
            // Any Number converts with narrowing, e.g. a Long of 5000000000 reads as 705032704 and
            // a Double of 2.9 reads as 2. A null value passes the cast and then intValue throws
            // NullPointerException, which this catch does not handle.
            return ((Number) value).intValue();
        } catch (ClassCastException exception) {
            return throwError("Cannot read from a " + getClass().getSimpleName()
                    + " that did not contain an instance of " + Number.class.getSimpleName());
        }
    }

    @Override
    public long readLong() {
        try {
            return ((Number) value).longValue();
        } catch (ClassCastException exception) {
            return throwError("Cannot read from a " + getClass().getSimpleName()
                    + " that did not contain an instance of " + Number.class.getSimpleName());
        }
    }

    @Override
    public float readFloat() {
        try {
            return ((Number) value).floatValue();
        } catch (ClassCastException exception) {
            return throwError("Cannot read from a " + getClass().getSimpleName()
                    + " that did not contain an instance of " + Number.class.getSimpleName());
        }
    }

    @Override
    public double readDouble() {
        try {
            return ((Number) value).doubleValue();
        } catch (ClassCastException exception) {
            return throwError("Cannot read from a " + getClass().getSimpleName()
                    + " that did not contain an instance of " + Number.class.getSimpleName());
        }
    }

    @Override
    public boolean isNull() {
        return Objects.isNull(value);
    }

    @Override
    public void write(Object value) {
        this.value = value;
    }

    @Override
    public void writeNull() {
        this.value = null;
    }

    @Override
    public void copyInto(IWritableCell destination) {
        // The reference goes through write(Object), so the destination receives a boxed value,
        // never a typed primitive write.
        destination.write(read());
    }

    @Override
    public void writeBoolean(boolean value) {
        // Boxed to Boolean, which is not a Number, so a later readInt or readDouble throws.
        this.value = value;
    }

    @Override
    public void writeInt(int value) {
        this.value = value;
    }

    @Override
    public void writeLong(long value) {
        this.value = value;
    }

    @Override
    public void writeDouble(double value) {
        this.value = value;
    }

    @Override
    public void writeFloat(float value) {
        this.value = value;
    }

    /**
     * The generic return type lets the call be used as the return expression of any typed read.
     */
    private <T> T throwError(String message) {
        throw new IllegalStateException(message);
    }
}
