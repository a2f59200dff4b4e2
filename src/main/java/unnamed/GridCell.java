/*
 * A java.awt.Rectangle that also carries a label, a grid column and row, and selection state; the
 * bounds, column, row and fixed flag come from the constructor, and the fixed flag and row are
 * final.
 */
package unnamed;

import java.awt.Rectangle;

public class GridCell extends Rectangle {

	private static final long serialVersionUID = 5268420370367861959L;

	private String label;

    public boolean selected = false;

	private final boolean fixed;

    /**
     * Starts at -1 and is only changed through setSelectedIndex, which stores any value without a
     * range check.
     */
    private int selectedIndex = -1;

	private int hoverIndex = -1;

	private int column;
	private final int row;

	public GridCell(int x, int y, int width, int height, int column, int row, boolean fixed) {
		super(x, y, width, height);
		this.column = column;
		this.row = row;
		this.fixed = fixed;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isFixed() {
		return fixed;
	}

	/**
	 * Always the inverse of isFixed, so it cannot change after construction.
	 */
	public boolean isMovable() {
		return !fixed;
	}

	public void setHoverIndex(int hoverIndex) {
		this.hoverIndex = hoverIndex;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

}
