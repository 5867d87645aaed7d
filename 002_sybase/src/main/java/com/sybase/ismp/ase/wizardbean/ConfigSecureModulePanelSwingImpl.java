/*
 * Shows a wizard step where the user orders a list of login modules, switches each one on or off,
 * and edits each module's properties in a modal dialog. initialize builds the layout once: a table
 * in a scroll pane with Move Up and Move Down buttons beside it. Every entering rebuilds the table
 * model from the panel bean's login module list, while the listeners are attached on the first
 * entry only. Column 0 holds the LoginModule objects themselves, so check-box edits and dialog
 * edits change those same objects in place. exiting copies the rows back to the bean in their
 * current on-screen order.
 */
package com.sybase.ismp.ase.wizardbean;

import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.swing.DefaultSwingWizardPanelImpl;
import com.sybase.ismp.ase.lang.ASEResourceGetter;
import com.sybase.ismp.ase.wizardbean.ConfigSecureModulePanel.LoginModule;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ConfigSecureModulePanelSwingImpl extends DefaultSwingWizardPanelImpl {
	
	/**
	 * Enabled and disabled only by the row selection listener added in entering; both buttons
	 * start disabled because no row is selected yet.
	 */
	JButton up = new JButton();
	JButton down= new JButton();
	JTable jtable= new JTable();
	/**
	 * Rows built by initData: column 0 is the LoginModule and column 1 a Boolean copy of its
	 * active flag.
	 */
	Object[][] data;
	/**
	 * Replaced on every entering; the listeners read this field at event time rather than keeping
	 * a copy, so they always act on the current model.
	 */
	DefaultTableModel tm;
	/**
	 * Without this guard, each re-entry would add another set of listeners, and one click on Move
	 * Up would then move the row several times.
	 */
	boolean listenersAdded = false;
	

    public ConfigSecureModulePanelSwingImpl() {
        super();
       
    }

    /**
     * Runs once, before any entering, so the widgets and layout built here are reused on every
     * visit to the step.
     */
    public void initialize(WizardBeanEvent event) {
        super.initialize(event);
        
        // add the panel content
        GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		getContentPane().setLayout(gbl);
		
		//set up table  
		gbc.fill= GridBagConstraints.BOTH;
		// RELATIVE gives the scroll pane every column except the last, leaving the last column for
		// the buttons; a gridheight of 2 lets the table span both button rows.
		gbc.gridwidth= GridBagConstraints.RELATIVE;
		gbc.gridheight=2;
		gbc.weightx= 1.0;
		gbc.weighty= 1.0;
			
		jtable.setBackground(SystemColor.text);
		jtable.setRowHeight(20);
		jtable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		jtable.setOpaque(true);
		jtable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jtable.setColumnSelectionAllowed(false);
		jtable.setRowSelectionAllowed(true);
		
		JScrollPane jScrollPane = new JScrollPane(jtable);
		jScrollPane.setOpaque(false);
		jScrollPane.setBackground(SystemColor.text);
		jScrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
		
		gbl.setConstraints(jScrollPane, gbc);
		getContentPane().add(jScrollPane);
		
	
		//set up up and down buttons
		gbc.fill=GridBagConstraints.HORIZONTAL;
		// Up is anchored to the bottom of its cell and Down (below) to the top of its cell, so the
		// two buttons meet at the middle of the table's height.
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.gridwidth= GridBagConstraints.REMAINDER;
		gbc.gridheight=1;
		gbc.weightx=0.0;
		gbc.weighty= 1.0;
		
		up.setText("Move Up");
		up.setEnabled(false);
		gbl.setConstraints(up,gbc);
		getContentPane().add(up);
		
		gbc.anchor=GridBagConstraints.NORTHWEST;
		down.setText("Move Down");
		down.setEnabled(false);
		gbl.setConstraints(down,gbc);
		getContentPane().add(down);
    }

    /**
     * Order matters here: the model must exist before setModel, and column settings must come
     * after it.
     */
    public void entering(WizardBeanEvent event) {
        super.entering(event);

        initData();
        // With the default automatic column creation, JTable builds fresh columns from the new
        // model, so the widths and renderer below have to be reapplied on each entry.
        jtable.setModel(tm);

   
        //set up JTable properties
        int col0_w = (int) (jtable.getColumnModel().getTotalColumnWidth() * 0.9);
        TableColumn tc0 = jtable.getColumnModel().getColumn(0);
        tc0.setPreferredWidth(col0_w);
        tc0.setCellRenderer(new LoginModuleTableCellRenderer(this));
        
        int col1_w = (int) (jtable.getColumnModel().getTotalColumnWidth() * 0.1);
        TableColumn tc1 = jtable.getColumnModel().getColumn(1);
        tc1.setPreferredWidth(col1_w);
   
        
        // The listeners below are added on the first entry only.
        if (listenersAdded) return;
        listenersAdded = true;
     // Ask to be notified of selection changes.
        ListSelectionModel rowSM = jtable.getSelectionModel();
        // Keeps the buttons consistent with the selection; for example, in a 3-row table, row 2
        // gives Up on and Down off, row 1 gives both on, and row 0 gives Up off and Down on.
        rowSM.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                //Ignore extra messages.
                if (e.getValueIsAdjusting()) return;

                ListSelectionModel lsm =
                        (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) {
                    up.setEnabled(false);
                    down.setEnabled(false);
                } else {
                    // Single selection mode makes the minimum index the one selected row.
                    int selectedRow = lsm.getMinSelectionIndex();
                    // Row 0 is checked first; in a one-row table both buttons stay off.
                    if (selectedRow == 0){
                    	up.setEnabled(false);
                    	down.setEnabled(tm.getRowCount() > 1);
                    }
                    else if (selectedRow == tm.getRowCount()-1) {
                    	up.setEnabled(true);
                    	down.setEnabled(false);
                    }
                    else {
                    	up.setEnabled(true);
                    	down.setEnabled(true);
                    }
                }
                
            }
            
        });
        
        up.addActionListener( new ActionListener() {
        	public void actionPerformed(ActionEvent ace) {
        		ListSelectionModel rowSM = jtable.getSelectionModel();
        		int selectedRow = rowSM.getMinSelectionIndex();
        		// Up is enabled only when the selected row is not row 0, so the target index is at
        		// least 0. Reselecting the moved row keeps it highlighted and fires the listener
        		// above, which recomputes the button states for its new position.
        		tm.moveRow(selectedRow, selectedRow, selectedRow-1);
    		rowSM.setSelectionInterval(selectedRow-1, selectedRow-1);
              }
        });
        
        down.addActionListener( new ActionListener() {
        	public void actionPerformed(ActionEvent ace) {
        		ListSelectionModel rowSM = jtable.getSelectionModel();
    		int selectedRow = rowSM.getMinSelectionIndex();
    		// Mirrors Up; Down is enabled only below the last row, so the target index stays
    		// within the table.
    		tm.moveRow(selectedRow, selectedRow, selectedRow+1);
    		rowSM.setSelectionInterval(selectedRow+1,selectedRow+1);
              }
        });
        
        //add mouse listener to jtable
        jtable.addMouseListener(new MouseAdapter() {
        			public void mouseClicked(MouseEvent e) {
        				if(e.getClickCount() == 2) {
        					// The row comes from the selection that the first click of the double
        					// click set.
        					int selectedRow = jtable.getSelectionModel().getMinSelectionIndex();
            				LoginModule module 
            				= (LoginModule)tm.getValueAt(selectedRow, 0); // module of the selected row
            				// The dialog edits this LoginModule object directly, so accepted
            				// changes already show in the row that holds it.
            				PopUpPropertyDialog popup = new PopUpPropertyDialog(ConfigSecureModulePanelSwingImpl.this, module);
            				// Blocks until the modal dialog is hidden, then returns true only if
            				// OK was pressed.
            				if (popup.showDialog()) {
            					tm.setValueAt(module, selectedRow, 0);
            				}
        				}
           			}
        });
        
    }

    /**
     * The module order saved to the bean is the row order left by the Move buttons; active flags
     * need no copying because column 1 edits were already written into each module.
     */
    public void exiting(WizardBeanEvent event) {
        super.exiting(event);
        ConfigSecureModulePanel p = getConfigSecureModulePanel();
        ArrayList loginModuleList = new ArrayList(); 
        for (int i=0; i<tm.getRowCount(); i++) {
        	LoginModule loginModule = (LoginModule)tm.getValueAt(i,0);
        	loginModuleList.add(loginModule);
        }
        p.setLoginModuleList(loginModuleList);
    }
    
   
    /**
     * Builds the rows and a new model from the bean's list; an empty list gives a zero-row table.
     */
    private  void initData() {
    	ConfigSecureModulePanel p = getConfigSecureModulePanel();
        ArrayList loginModuleList=p.getLoginModuleList();
        int size = loginModuleList.size();
        data = new Object[size][2];
        for (int i=0; i<size; i++) {
        	LoginModule 	loginModule = (LoginModule)loginModuleList.get(i);
        	data[i][0] = loginModule;
        	data[i][1] =  new Boolean(loginModule.getActive());
        }
       
        String[] headers = new String[2];
        // Column headings come from the ASE resource strings rather than literals.
        headers[0]=  ASEResourceGetter.getString("module_name");
        headers[1]=  ASEResourceGetter.getString("enable");
        tm   = new LoginModuleTableModel (this, data,headers);
        
    }
    
public static class LoginModuleTableModel  extends DefaultTableModel {
    	
    	private final ConfigSecureModulePanelSwingImpl impl;
    	
    	public LoginModuleTableModel(ConfigSecureModulePanelSwingImpl impl, Object[][] data, Object[] columnNames) {
    		//
    		// Create a model of the data.
    		//
    		super(data, columnNames);
    		
    		this.impl = impl;
    		
    	}
    	 /*
         * JTable uses this method to determine the default renderer/
         * editor for each cell, so the enable column is shown as
         * a check box.
         */
        public Class getColumnClass(int c) {
            // The type is taken from row 0's cell, so column 1 reports Boolean and JTable draws
            // and edits it as a check box, while column 0 reports the LoginModule class.
            return getValueAt(0, c).getClass();
        }
        
        /*
         * Only the enable column is editable.
         */
        public boolean isCellEditable(int row, int col) {
            //Note that the data/cell address is constant, no matter 
            //where the cell appears onscreen.
            if (col ==1) {
                return true;
            } else {
                return false;
            }
        }

        /*
         * Only the enable column can be changed; the new value is
         * also passed on to the login module.
         */
        public void setValueAt(Object obj, int row, int column) {
            // Writes to any other column are ignored, so the module objects in column 0 cannot be
            // replaced through this method.
            if (column ==1) {
            	super.setValueAt(obj, row, column);
	            LoginModule module = (LoginModule)getValueAt(row, 0);
	            // Pushes the new check-box state into the module so it survives when the panel
	            // reads modules back in exiting.
	            module.setActive(((Boolean)obj).booleanValue());
            }
        }
    }
    
    /**
     * Installed only on column 0 by entering; the cell text comes from the default renderer and
     * this class adds a tooltip.
     */
    public static class LoginModuleTableCellRenderer extends DefaultTableCellRenderer{

        private final ConfigSecureModulePanelSwingImpl impl;
  
    	public LoginModuleTableCellRenderer(ConfigSecureModulePanelSwingImpl impl) {
    		this.impl= impl;
    	}
    	public Component getTableCellRendererComponent(JTable table,
                								       Object value,
                									   boolean isSelected,
                									   boolean hasFocus,
                									   int row,
                									   int column) {
    		
    		Component component = super.getTableCellRendererComponent(table, value,
    											isSelected,
           	                                 hasFocus,
           	                                 row,
           	                                 column);
    	
    	  	// DefaultTableCellRenderer returns itself for every cell, so the tooltip is set on the
    	  	// shared component each time it is used.
    	  	if (column ==0) {
    	     	((JComponent)component).setToolTipText(ASEResourceGetter.getString("module_name_tt"));
     
            }
             
        return component;
    
    	}

   }
    
    /**
     * Modal editor for one LoginModule; it shows the provider, control flag, name and other
     * properties as editable name/value rows.
     */
    public static class PopUpPropertyDialog extends JDialog implements ActionListener {
    	
    	JButton ok;
    	JButton cancel;
    	
    	LoginModule login;
    	
  	    PropertyTableModel propTableModule;
  	    
  	    boolean okClicked;
  	    
  	    private final ConfigSecureModulePanelSwingImpl impl;
	
    	
       public PopUpPropertyDialog (ConfigSecureModulePanelSwingImpl impl,
        		LoginModule login)
        {
        	super();
        	
        	this.impl = impl;
        
    		okClicked = false;        	
        	this.login= login;
        	setModal(true);
        	
        	setTitle(this.login.getName());
        	
        	//get properties
        	String [][] data = new String[this.login.getOtherProperties().size()+3][2];  //save space for controlFlag, provider,and options.moduleName
        	data[0][0] = "provider";
        	data[1][0] = "controlFlag";
        	data[2][0] = "options.moduleName";
        	
        	data[0][1] = this.login.getProvider();
        	data[1][1] = this.login.getControlFlag();
        	data[2][1] = this.login.getName();
        	
        	// Starts after the three fixed rows; the enumeration fills the rest in the order
        	// Properties yields its names.
        	int row=3;
        	Properties other_p = this.login.getOtherProperties();
        	Enumeration e = other_p.propertyNames();
        	while(e.hasMoreElements()) {
            	String proptertyName = e.nextElement().toString();
            	String value = other_p.getProperty(proptertyName);
            	data[row][0] = proptertyName;
            	data[row][1] = value;
            	row++;
            }
            String[] headers = new String[2];
            headers[0]=  ASEResourceGetter.getString("property_name");
            headers[1]=  ASEResourceGetter.getString("value");
            propTableModule = new PropertyTableModel(this, data, headers);
        	
            GridBagLayout gbl= new GridBagLayout();
        	GridBagConstraints gbc = new GridBagConstraints();
        	gbc.fill = GridBagConstraints.BOTH;
        	
        	JPanel panel = new JPanel();
        	panel.setLayout(gbl);
        	
        	JLabel moduleName= new JLabel(this.login.getName());
        	moduleName.setHorizontalAlignment(SwingConstants.CENTER);
        	Font f = panel.getFont();
            f = f.deriveFont(Font.BOLD,f.getSize2D()+2);
            moduleName.setFont(f);
        	
        	gbc.weightx = 1.0;
        	gbc.gridwidth = GridBagConstraints.REMAINDER;
        	gbc.insets = new Insets(5, 10, 5, 10);
        	gbl.setConstraints(moduleName,gbc);
        	panel.add(moduleName);
        	
        	JTable propTable = new JTable();
        	propTable.setBackground(SystemColor.text);
        	propTable.setModel(propTableModule);
        	// a value still being typed is kept when OK takes the focus
        	propTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
            
        	TableColumn tc1 = propTable.getColumnModel().getColumn(1);
        	tc1.setCellRenderer(new PropertyTableCellRenderer(this));
        	
        	JScrollPane jScrollPane = new JScrollPane(propTable);
    		jScrollPane.setOpaque(false);
    		jScrollPane.setBackground(SystemColor.text);
    		jScrollPane.getViewport().setScrollMode(JViewport.BLIT_SCROLL_MODE);
            gbc.weighty= 1.0;
            gbc.gridheight = 2;
            gbl.setConstraints(jScrollPane,gbc);
            panel.add(jScrollPane);
    		
            // Button labels come through the panel's string resolver from the wizard's shared
            // resource bundle.
            ok = new JButton(this.impl.resolveString("$L(com.installshield.wizard.i18n.WizardResources, ok)"));
            ok.addActionListener(this);
            gbc.weighty=0.0;
            gbc.gridheight = 1;
            gbc.gridwidth=GridBagConstraints.RELATIVE;
            gbc.fill= GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(5, 50, 5, 50);
            gbl.setConstraints(ok,gbc);
            panel.add(ok);
            
            cancel = new JButton(this.impl.resolveString("$L(com.installshield.wizard.i18n.WizardResources, cancel)"));
            cancel.addActionListener(this);
            gbc.gridwidth=GridBagConstraints.REMAINDER;
        	gbl.setConstraints(cancel,gbc);
        	panel.add(cancel);
        	
        	this.getContentPane().add(panel);
        	pack();
        }
        
        /**
         * Cancel and OK both hide the dialog, which lets showDialog return; only OK copies the
         * table back into the module.
         */
        public void actionPerformed (ActionEvent e)
        {
             	if (e.getSource() == ok) {
             		okClicked = true;
             		Properties props = new Properties();
             		int rowCount=propTableModule.getRowCount();
             		for (int i=0; i<rowCount; i++) {
             			String propName = (String)propTableModule.getValueAt(i, 0);
             			String propValue= (String)propTableModule.getValueAt(i, 1);
             			// The three fixed names go to their own setters, and every other row goes
             			// into a new Properties object that replaces the module's earlier set, so
             			// renamed values take effect as edited.
             			if (propName.equals("provider")) {
	            			login.setProvider(propValue);
            			}
            			else if (propName.equals("controlFlag")) {
            				login.setControlFlag(propValue);
            			}
            			else if (propName.equals("options.moduleName")) {
            				login.setName(propValue);
            			} 
            			else {
            				props.setProperty(propName, propValue);
            			}
             		}
             		login.setOtherProperties(props);
             	}
             	this.setVisible(false);
        }
        
        /**
         * setVisible(true) on a modal dialog does not return until it is hidden, so okClicked is
         * read only after the user has finished. Closing the window hides it without setting the
         * flag, so that path returns false.
         */
        public boolean showDialog () {
    		okClicked = false;
    		this.setVisible(true);

    		return okClicked;
    	}
        
        /**
         * Keeping the name column read-only holds the names fixed, so actionPerformed can match
         * the three fixed names reliably.
         */
        public static class PropertyTableModel  extends DefaultTableModel {
        	
           	private final PopUpPropertyDialog dialog;
           	
          	public PropertyTableModel(PopUpPropertyDialog dialog,
        	                          final Object[][] data, Object[] columnNames) {

           		super(data, columnNames);
        		
        		this.dialog= dialog;
        	}
          	
        	 /*
             * Only the value column is editable.
             */
            public boolean isCellEditable(int row, int col) {
                //Note that the data/cell address is constant, no matter 
                //where the cell appears onscreen.
                if (col ==1) {
                    return true;
                } else {
                    return false;
                }
            }
        	
        }
        
        /**
         * Installed on the value column only.
         */
        public static class PropertyTableCellRenderer extends DefaultTableCellRenderer {
        	   private final PopUpPropertyDialog  dialog;
    	
                public PropertyTableCellRenderer(PopUpPropertyDialog dialog) {
                	this.dialog= dialog;
                }
                public Component getTableCellRendererComponent(JTable table,
                		Object value,
                		boolean isSelected,
                		boolean hasFocus,
                		int row,
                		int column) {

                Component component = super.getTableCellRendererComponent(table, value,
                		isSelected,
                		hasFocus,
                		row,
                		column);
   
                if (column ==1) {
                	// These colors are set after the superclass has applied selection colors, so
                	// value cells keep normal window colors even when their row is selected.
                	component.setBackground(SystemColor.text);
                	component.setForeground(SystemColor.windowText);

                }
                return component;
           	
                }

       }
        
    }

    /**
     * Returns the wizard panel bean associated with this Swing implementation.
     *
     * @return the secure module configuration panel
     */
    private ConfigSecureModulePanel getConfigSecureModulePanel() {
        // The panel bean this view belongs to is a ConfigSecureModulePanel, and it holds the login
        // module list read in initData and written in exiting.
        return (ConfigSecureModulePanel) getPanel();
    }
}
