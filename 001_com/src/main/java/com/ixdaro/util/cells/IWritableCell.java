package com.ixdaro.util.cells;

/**
 * Interface for cells allowing to read and write their values
 *
 *
 */
public interface IWritableCell extends IReadableCell, ICellWriter {

	/**
	 * Copies the content of a {@link IReadableCell} into this {@link IWritableCell}. Does not change the source cell.
	 *
	 * @param other the cell to copy the content of
	 */
	@Override
	default void writeFromCell(IReadableCell other) {
		// Double dispatch: the source cell picks the typed write call that matches its own type,
		// so the destination gets writeInt, writeDouble and so on, never a boxed value.
		other.copyInto(this);
	}

}
