/*
 * Stores a single value of varying type in one mutable cell, keeping booleans, ints and longs in a
 * shared long field, floats and doubles in their own primitive fields, and anything else as an
 * object reference. The current Codec constant records which field is active, and every read,
 * write and copy is dispatched to it. A primitive write goes straight to the matching Codec
 * constant, which makes itself the cell's codec. A read that the active codec does not support
 * fails with an IllegalStateException rather than converting. Reads and copies therefore depend
 * only on the most recent write.
 */
package com.ixdaro.util.cells.impl;

import com.ixdaro.util.cells.IWritableCell;

import java.util.Objects;

/**
 * Generic {@link IWritableCell} that can handle different types of cell values and internally
 * uses the most compact representation to store a given value depending its type.
 * <p>
 * This class optimizes read and write methods for primitive types (in order to limit boxing) and uses
 * Java object references for other types.
 */
public final class MultiTypeCell implements IWritableCell {

    /** Encoding strategy of the cell. */
    private Codec codec = Codec.NULL;
    /** Boolean, int or long value stored in the cell. */
    private long longValue;
    /** Float value stored in the cell. */
    private float floatValue;
    /** Double value stored in the cell. */
    private double doubleValue;
    /** Object value stored in the cell. */
    private Object objectValue;

    /* Private to favor use of factory methods */
    private MultiTypeCell() {}

    /** Creates an empty {@link MultiTypeCell}. */
    public static MultiTypeCell empty() {
        return new MultiTypeCell();
    }

    /** Creates a new {@link MultiTypeCell} containing the provided Object value. */
    public static MultiTypeCell of(Object value) {
        // Goes through write(Object), so a boxed value such as Integer.valueOf(1) is kept under
        // the OBJECT codec, not INT; read() still returns an equal Integer.
        MultiTypeCell cell = new MultiTypeCell();
        cell.write(value);
        return cell;
    }

    /** Creates a new {@link MultiTypeCell} containing the provided primitive boolean value. */
    public static MultiTypeCell of(boolean value) {
        MultiTypeCell cell = new MultiTypeCell();
        cell.writeBoolean(value);
        return cell;
    }

    /** Creates a new {@link MultiTypeCell} containing the provided primitive int value. */
    public static MultiTypeCell of(int value) {
        MultiTypeCell cell = new MultiTypeCell();
        cell.writeInt(value);
        return cell;
    }

    /** Creates a new {@link MultiTypeCell} containing the provided primitive long value. */
    public static MultiTypeCell of(long value) {
        MultiTypeCell cell = new MultiTypeCell();
        cell.writeLong(value);
        return cell;
    }

    /** Creates a new {@link MultiTypeCell} containing the provided primitive float value. */
    public static MultiTypeCell of(float value) {
        MultiTypeCell cell = new MultiTypeCell();
        cell.writeFloat(value);
        return cell;
    }

    /** Creates a new {@link MultiTypeCell} containing the provided primitive double value. */
    public static MultiTypeCell of(double value) {
        MultiTypeCell cell = new MultiTypeCell();
        cell.writeDouble(value);
        return cell;
    }

    @Override
    public String toString() {
        // The value is taken from read(), so primitives appear boxed and an empty cell prints
        // value=null.
        return getClass().getSimpleName() + "{codec=" + codec + ", value=" + read() + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MultiTypeCell that = (MultiTypeCell) o;
        // Equality compares the boxed read() values, so the storage codec only matters through the
        // boxed type: of(1) equals of(Integer.valueOf(1)), but of(1) and of(1L) differ because
        // Integer.equals(Long) is false, and of(1f) and of(1.0) differ likewise.
        return Objects.equals(read(), that.read());
    }

    @Override
    public int hashCode() {
        // Hashing the same boxed value that equals compares keeps the two consistent.
        return Objects.hashCode(read());
    }

    @Override
    public boolean isNull() {
        return codec == Codec.NULL;
    }

    @Override
    public Object read() {
        // Each typed read delegates to the active codec; an unsupported pairing throws, e.g. a
        // cell holding a long read through readInt fails with "Current type: LONG".
        return this.codec.read(this);
    }

    @Override
    public boolean readBoolean() {
        return this.codec.readBoolean(this);
    }

    @Override
    public int readInt() {
        return this.codec.readInt(this);
    }

    @Override
    public long readLong() {
        return this.codec.readLong(this);
    }

    @Override
    public double readDouble() {
        return this.codec.readDouble(this);
    }

    @Override
    public float readFloat() {
        return this.codec.readFloat(this);
    }

    @Override
    public void write(Object value) {
        // Null is routed to NULL here because OBJECT.write asserts a non-null value.
        if (value == null) {
            codec = Codec.NULL;
            objectValue = null;
        } else {
            codec = Codec.OBJECT;
            // OBJECT.write assigns the codec again itself; setting it first changes nothing.
            codec.write(this, value);
        }
    }

    @Override
    public void writeNull() {
        codec = Codec.NULL;
        objectValue = null;
    }

    @Override
    public void writeBoolean(boolean value) {
        // Each primitive write uses a fixed constant that assigns cell.codec itself, so it works
        // whatever the current codec is; fields of other codecs keep their old contents but are
        // never read while another codec is active.
        Codec.BOOLEAN.writeBoolean(this, value);
    }

    @Override
    public void writeInt(int value) {
        Codec.INT.writeInt(this, value);
    }

    @Override
    public void writeLong(long value) {
        Codec.LONG.writeLong(this, value);
    }

    @Override
    public void writeFloat(float value) {
        Codec.FLOAT.writeFloat(this, value);
    }

    @Override
    public void writeDouble(double value) {
        Codec.DOUBLE.writeDouble(this, value);
    }

    @Override
    public void copyInto(IWritableCell destination) {
        // The destination receives the value through the typed write method that matches the
        // stored type, so an int stays an int and no boxing happens on this side.
        codec.transfer(this, destination);
    }

    /**
     * Each constant overrides only the operations its type supports; everything else falls through
     * to the throwing defaults at the bottom of the enum.
     */
    private enum Codec {
        NULL {
            @Override
            public Object read(MultiTypeCell cell) {
                return null;
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeNull();
            }
        },
        BOOLEAN {
            @Override
            public void writeBoolean(MultiTypeCell cell, boolean value) {
                cell.codec = this;
                // The boolean shares longValue with int and long as 1 or 0; readBoolean treats any
                // non-zero value as true.
                cell.longValue = value ? 1L : 0L;
            }

            @Override
            public boolean readBoolean(MultiTypeCell cell) {
                return cell.longValue != 0L;
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return readBoolean(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeBoolean(readBoolean(cell));
            }
        },
        INT {
            @Override
            public void writeInt(MultiTypeCell cell, int value) {
                cell.codec = this;
                // The int is sign-extended into the long field, and the cast in readInt gives it
                // back exactly, e.g. -1 is stored as -1L and read as -1.
                cell.longValue = value;
            }

            @Override
            public int readInt(MultiTypeCell cell) {
                return (int) cell.longValue;
            }

            @Override
            public long readLong(MultiTypeCell cell) {
                return readInt(cell);
            }

            @Override
            public float readFloat(MultiTypeCell cell) {
                // Widening an int to float can round: 16777217 reads back as 16777216.0.
                return readInt(cell);
            }

            @Override
            public double readDouble(MultiTypeCell cell) {
                return readInt(cell);
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return readInt(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeInt(readInt(cell));
            }
        },
        /**
         * LONG does not override readInt, so narrowing a long throws instead of truncating.
         */
        LONG {
            @Override
            public void writeLong(MultiTypeCell cell, long value) {
                cell.codec = this;
                cell.longValue = value;
            }

            @Override
            public long readLong(MultiTypeCell cell) {
                return cell.longValue;
            }

            @Override
            public float readFloat(MultiTypeCell cell) {
                // Widening a long to float or double can round, e.g. Long.MAX_VALUE reads as
                // 9.223372036854776E18 through readDouble.
                return readLong(cell);
            }

            @Override
            public double readDouble(MultiTypeCell cell) {
                return readLong(cell);
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return readLong(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeLong(readLong(cell));
            }
        },
        /**
         * FLOAT supports readFloat, readDouble and read only; readInt and readLong throw.
         */
        FLOAT {
            @Override
            public void writeFloat(MultiTypeCell cell, float value) {
                cell.codec = this;
                cell.floatValue = value;
            }

            @Override
            public float readFloat(MultiTypeCell cell) {
                return cell.floatValue;
            }

            @Override
            public double readDouble(MultiTypeCell cell) {
                // Float to double widening is exact, so 0.1f reads as 0.10000000149011612.
                return readFloat(cell);
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return readFloat(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeFloat(readFloat(cell));
            }
        },
        /**
         * DOUBLE does not override readFloat, so reading a double as float throws rather than
         * losing precision.
         */
        DOUBLE {
            @Override
            public void writeDouble(MultiTypeCell cell, double value) {
                cell.codec = this;
                cell.doubleValue = value;
            }

            @Override
            public double readDouble(MultiTypeCell cell) {
                return cell.doubleValue;
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return readDouble(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                destination.writeDouble(readDouble(cell));
            }
        },
        OBJECT {
            @Override
            public void write(MultiTypeCell cell, Object value) {
                // The assertion is only checked when assertions are enabled; MultiTypeCell.write
                // already routes null to NULL.
                assert value != null;
                cell.codec = this;
                cell.objectValue = value;
            }

            @Override
            public Object read(MultiTypeCell cell) {
                return cell.objectValue;
            }

            @Override
            public boolean readBoolean(MultiTypeCell cell) {
                // These casts unbox the stored object and require that exact wrapper type: a
                // stored Long read through readInt throws ClassCastException, not
                // IllegalStateException, and so does a stored Integer read through readDouble.
                return (boolean) read(cell);
            }

            @Override
            public int readInt(MultiTypeCell cell) {
                return (int) read(cell);
            }

            @Override
            public long readLong(MultiTypeCell cell) {
                return (long) read(cell);
            }

            @Override
            public float readFloat(MultiTypeCell cell) {
                return (float) read(cell);
            }

            @Override
            public double readDouble(MultiTypeCell cell) {
                return (double) read(cell);
            }

            @Override
            public void transfer(MultiTypeCell cell, IWritableCell destination) {
                // The stored reference itself is handed on through write(Object).
                destination.write(read(cell));
            }
        };

        public Object read(MultiTypeCell cell) {
            // Shared defaults used by every constant that does not override an operation; NULL
            // relies on them for all typed reads.
            return throwError();
        }

        public boolean readBoolean(MultiTypeCell cell) {
            return throwError();
        }

        public int readInt(MultiTypeCell cell) {
            return throwError();
        }

        public long readLong(MultiTypeCell cell) {
            return throwError();
        }

        public float readFloat(MultiTypeCell cell) {
            return throwError();
        }

        public double readDouble(MultiTypeCell cell) {
            return throwError();
        }

        public void write(MultiTypeCell cell, Object value) {
            throwError();
        }

        public void writeBoolean(MultiTypeCell cell, boolean value) {
            throwError();
        }

        public void writeInt(MultiTypeCell cell, int value) {
            throwError();
        }

        public void writeLong(MultiTypeCell cell, long value) {
            throwError();
        }

        public void writeFloat(MultiTypeCell cell, float value) {
            throwError();
        }

        public void writeDouble(MultiTypeCell cell, double value) {
            throwError();
        }

        public void transfer(MultiTypeCell cell, IWritableCell destination) {
            throwError();
        }

        /**
         * The generic return type lets the call stand as the return expression of any method,
         * primitive ones included, since T is inferred as the wrapper type; it never actually
         * returns.
         */
        private <T> T throwError() {
            throw new IllegalStateException("Current type: " + this);
        }
    }
}
