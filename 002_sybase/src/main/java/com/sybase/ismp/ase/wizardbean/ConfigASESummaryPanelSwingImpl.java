/*
 * Builds the summary page of a Swing wizard panel: every time the page is entered it asks the
 * owning ConfigASESummaryPanel for up to seven attribute groups (ASE, BS, MS, XP, WS, TXT, EJB)
 * and turns each non-null group into a read-only two-column JTable. refreshContentPane drives the
 * work: it drops the previous scroll pane, calls getData to rebuild the table fields, then stacks
 * a bold centred caption and its table for each present group into one column and wraps that
 * column in a new scroll pane. The table fields and sp are shared state between the two methods,
 * so getData must run before the layout code reads the fields. The nested model and renderer
 * classes keep every cell uneditable and draw each cell with the table's own colours.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.wizardbean.ui.UIConstants;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class ConfigASESummaryPanelSwingImpl extends DefaultSwingWizardPanelImpl 
{

	public ConfigASESummaryPanelSwingImpl()
	{
	    super();
	}

	public void initialize(WizardBeanEvent evt)
	{
		super.initialize(evt);
	}

	/**
	 * Rebuilds the content on every entry, so the tables show whatever getAttributes returns at
	 * that moment rather than what it returned at initialization.
	 */
	public void entering(WizardBeanEvent evt)
	{
		super.entering(evt);

		refreshContentPane();
	}

	protected void refreshContentPane()
	{
		// Removes the scroll pane from the previous visit first; with the GridLayout(1,1) set
		// below, a second child would otherwise be laid out beside the old one instead of
		// replacing it.
		if(sp != null)
			getContentPane().remove(sp);		
            
		// Must come before the blocks below, because it replaces or nulls every table field; a
		// group whose attributes are null is simply skipped.
		getData();

		JPanel contentPanel = new JPanel();				
		contentPanel.setBorder(BorderFactory.createEmptyBorder());
		contentPanel.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		contentPanel.setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
		// Caption font is the panel's default made bold and one point larger, e.g. a 12pt default
		// gives 13pt bold.
		Font bigBold = contentPanel.getFont().deriveFont(Font.BOLD, contentPanel.getFont().getSize2D()+1f);
		JLabel label = null;
		
		// Each block adds its caption first and its table second, and the block order fixes the
		// on-screen order; setLabelFor ties the caption to its table for accessibility.
		if(_aseTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.ASE,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_aseTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_aseTable, ColumnConstraints.createHorizontalFill());
		}

		if(_bsTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.BS,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_bsTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_bsTable, ColumnConstraints.createHorizontalFill());
		}
		
		if(_msTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.MS,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_msTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_msTable, ColumnConstraints.createHorizontalFill());
		}
		
		if(_xpTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.XP,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_xpTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_xpTable, ColumnConstraints.createHorizontalFill());
		}
		
		if(_wsTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.WS,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_wsTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_wsTable, ColumnConstraints.createHorizontalFill());
		}
		
		if(_txtTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.TXT,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_txtTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_txtTable, ColumnConstraints.createHorizontalFill());
		}
		
		if(_ejbTable != null)
		{
			label = new JLabel(ConfigASESummaryPanel.EJB,SwingConstants.CENTER);
			label.setFont(bigBold);
			label.setLabelFor(_ejbTable);
			contentPanel.add(label, ColumnConstraints.createCenterAlign());
			contentPanel.add(_ejbTable, ColumnConstraints.createHorizontalFill());
		}
		
		// The whole column sits in one scroll pane, so a long summary scrolls as a single unit
		// instead of each table scrolling on its own.
		sp = new JScrollPane(contentPanel);
		sp.setOpaque(false);
		sp.setBackground(UIConstants.SYB_BACKGROUND_COLOR);
		// BLIT mode scrolls by copying already-painted pixels and repainting only the newly
		// exposed strip.
		sp.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		// A single-cell grid makes the scroll pane fill the entire content pane.
		getContentPane().setLayout(new GridLayout(1,1));
		getContentPane().add(sp);
	}

	/**
	 * Each of the seven groups gets the same setup: headers "Parameters" and "Values", one table
	 * row per row of the returned array, an uneditable model, a disabled table, the string
	 * renderer on both columns, fixed column order and preferred widths of 200 and 260 pixels (460
	 * in all). A null result sets that field to null so refreshContentPane leaves the group out.
	 */
	private void getData()
	{
		String[] columnNames = new String []{"Parameters", "Values"};
		ConfigASESummaryPanel panel = getConfigASESummaryPanel();
		String[][] v = null;
		
		v = panel.getAttributes(ConfigASESummaryPanel.ASE);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_aseTable = new JTable(tableModel);
			// A disabled JTable does not react to mouse or keyboard input, so the summary cannot
			// be selected or edited.
			_aseTable.setEnabled(false);

			_aseTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_aseTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_aseTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_aseTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _aseTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_aseTable = null;
		
		// Same setup as the ASE table, for the BS group.
		v = panel.getAttributes(ConfigASESummaryPanel.BS);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_bsTable = new JTable(tableModel);
			_bsTable.setEnabled(false);

			_bsTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_bsTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_bsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_bsTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _bsTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_bsTable = null;

		// Same setup, for the MS group.
		v = panel.getAttributes(ConfigASESummaryPanel.MS);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_msTable = new JTable(tableModel);
			_msTable.setEnabled(false);

			_msTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_msTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_msTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_msTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _msTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_msTable = null;

		// Same setup, for the XP group.
		v = panel.getAttributes(ConfigASESummaryPanel.XP);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_xpTable = new JTable(tableModel);
			_xpTable.setEnabled(false);

			_xpTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_xpTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_xpTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_xpTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _xpTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_xpTable = null;

		// Same setup, for the WS group.
		v = panel.getAttributes(ConfigASESummaryPanel.WS);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_wsTable = new JTable(tableModel);
			_wsTable.setEnabled(false);

			_wsTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_wsTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_wsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_wsTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _wsTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_wsTable = null;

		// Same setup, for the TXT group.
		v = panel.getAttributes(ConfigASESummaryPanel.TXT);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_txtTable = new JTable(tableModel);
			_txtTable.setEnabled(false);

			_txtTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_txtTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_txtTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_txtTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _txtTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_txtTable = null;

		// Same setup, for the EJB group; as the last group, its caption and table come last in the
		// column.
		v = panel.getAttributes(ConfigASESummaryPanel.EJB);
		if(v != null)
		{
			DefaultTableModel tableModel = new SummaryTableModel(v, columnNames);
			_ejbTable = new JTable(tableModel);
			_ejbTable.setEnabled(false);

			_ejbTable.getColumnModel().getColumn(0).setCellRenderer(new StringCellRenderer(this));
			_ejbTable.getColumnModel().getColumn(1).setCellRenderer(new StringCellRenderer(this));
			_ejbTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			_ejbTable.getTableHeader().setReorderingAllowed(false);

			TableColumnModel tcm = null;
			tcm = _ejbTable.getColumnModel();
			tcm.getColumn(0).setPreferredWidth(200);
			tcm.getColumn(1).setPreferredWidth(260);
		}
		else
			_ejbTable = null;
	}

	/**
	 * Table model that reports every cell as uneditable, whatever its row or column.
	 */
	protected static class SummaryTableModel extends DefaultTableModel
	{
		SummaryTableModel(String[][] data, String[] columnNames)
		{
			super(data, columnNames);
		}

		public boolean isCellEditable(int row, int cell)
		{
			return false;
		}
    }


	/**
	 * Only String cells get a component, and both branches copy the table's own foreground and
	 * background colours. Column 0 gets a fresh plain JLabel on each call. Every other column
	 * reuses DefaultTableCellRenderer's label with isSelected and hasFocus forced to false, so it
	 * never shows selection colours or a focus border.
	 */
	protected static class StringCellRenderer extends DefaultTableCellRenderer
	{
		private final ConfigASESummaryPanelSwingImpl owner;

		protected StringCellRenderer(ConfigASESummaryPanelSwingImpl owner)
		{
			this.owner = owner;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if(value instanceof String)
			{
				if(column == 0)
				{
					JLabel label = new JLabel((String)value);
					label.setForeground(table.getForeground());
					label.setBackground(table.getBackground());
					return label;
				}
				else
				{
					JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, false, false, row, column);
                    label.setForeground(table.getForeground());
					label.setBackground(table.getBackground());
					return label;
				}
			}
			else
				return null;
		}
	}

	/**
	 * Casts the panel this view is attached to; a panel of any other type throws
	 * ClassCastException.
	 */
	private ConfigASESummaryPanel getConfigASESummaryPanel()
	{
		return (ConfigASESummaryPanel)getPanel();
	}
	
	/**
	 * The scroll pane currently on screen, kept so the next refresh can remove it; it is null
	 * before the first entry.
	 */
	JScrollPane sp = null;
	/**
	 * Each table field is either rebuilt or set to null by getData, and null means the group is
	 * not shown.
	 */
	private JTable _aseTable = null;
	private JTable _bsTable = null;
	private JTable _msTable = null;
	private JTable _xpTable = null;
	private JTable _wsTable = null;
	private JTable _txtTable = null;
	private JTable _ejbTable = null;
}
