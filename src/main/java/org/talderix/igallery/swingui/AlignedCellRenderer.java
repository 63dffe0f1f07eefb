/*
 * Table cell renderer that right-aligns text in column 1 and left-aligns every other column,
 * keeping the default renderer's colours and selection drawing.
 */
package org.talderix.igallery.swingui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

	class AlignedCellRenderer extends DefaultTableCellRenderer {
		
		private final MainFrame mainFrame;

		AlignedCellRenderer(MainFrame mainFrame) {
			this.mainFrame = mainFrame;
		}
		
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

			Component r = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// The superclass returns this same renderer for every cell, so both branches must set
			// alignment; without the else, later cells would keep the right alignment left by a
			// column 1 cell.
			if(column == 1) { // The 'Photo Count' column
				((DefaultTableCellRenderer)r).setHorizontalTextPosition(SwingConstants.RIGHT);
				((DefaultTableCellRenderer)r).setHorizontalAlignment(SwingConstants.RIGHT);
			} else {
				((DefaultTableCellRenderer)r).setHorizontalTextPosition(SwingConstants.LEFT);
				((DefaultTableCellRenderer)r).setHorizontalAlignment(SwingConstants.LEFT);
			}
			return r;
		}
	}
