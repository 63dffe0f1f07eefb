/*
 * Read-only two-column table model over a Vector of IPhotoAlbumData rows, giving each album's name
 * and picture count. Replacing the list notifies every registered listener with a whole-table
 * change event.
 */
package org.talderix.igallery.swingui;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.talderix.igallery.data.IPhotoAlbumData;

public class IPhotoTableModel implements TableModel {
	
		Vector listeners = new Vector();
		Vector albumList = new Vector();

		public void setAlbumList(Vector albumList) {
			// The event carries only the model as its source, so building it before the swap is
			// harmless; listeners read the new list when they handle it.
			TableModelEvent tme = new TableModelEvent(this);
			this.albumList = albumList;
			for(Iterator i = listeners.iterator(); i.hasNext();) {
				TableModelListener l = (TableModelListener)i.next();
				l.tableChanged(tme);
			}
		}
		
		public void addTableModelListener(TableModelListener l) {
			listeners.add(l);
		}
		
		/**
		 * Column 1 reports Integer, so JTable uses its default number renderer, which right-aligns
		 * the counts without a custom renderer.
		 */
		public Class getColumnClass(int columnIndex) {
			if(columnIndex == 0)
				return String.class;
			else
				return Integer.class;
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int columnIndex) {
			return (columnIndex == 0 ? "Name" : "Photo Count");
		}

		public int getRowCount() {
			return albumList.size();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			IPhotoAlbumData data = (IPhotoAlbumData)albumList.get(rowIndex);
			if(columnIndex == 0)
				return data.getName();
			// Boxed as Integer to match the class column 1 reports; unlike the gallery model, a
			// negative count is shown as it is.
			return new Integer(data.getPictureCount());
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		public void removeTableModelListener(TableModelListener l) {
			listeners.remove(l);
		}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			// Nothing to do here!
		}

	}
