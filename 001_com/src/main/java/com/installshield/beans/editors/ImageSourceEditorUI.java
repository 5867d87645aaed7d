package com.installshield.beans.editors;

import com.installshield.isje.actions.ActionUtils;
import com.installshield.util.FileUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The editor of an image property: a combo box of image sources (directories), the list of the
 * images (.gif, .jpg, .jpeg, .png) in the selected source, the image path, a Browse button and a
 * preview of the image at that path, scaled to fit, or "Cannot display image". A relative path
 * typed into the field is taken as relative to the selected source and rewritten as an absolute,
 * normalized path.
 */
public class ImageSourceEditorUI extends JPanel
{
    private static final String[] IMAGE_EXTENSIONS = { "gif", "jpg", "jpeg", "png" };

    private final JComboBox sourceCombo = new JComboBox();
    private final DefaultListModel files = new DefaultListModel();
    private final JList fileList = new JList(files);
    private final JTextField pathField = new JTextField(30);
    private final JButton browseButton = new JButton("Browse...");
    private final ImagePanel preview = new ImagePanel();
    private String selectedSource;
    private boolean busy;
    private boolean listActive = true;
    private boolean textActive = true;

    /**
     * sources are the directories offered in the combo box; the first one is selected.
     */
    public ImageSourceEditorUI(String[] sources)
    {
        super(new BorderLayout(10, 10));
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel top = new JPanel(new BorderLayout(5, 0));
        top.add(new JLabel("Source:"), BorderLayout.WEST);
        top.add(sourceCombo, BorderLayout.CENTER);

        fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fileList.setCellRenderer(new IconListCellRenderer());
        JScrollPane listScroll = new JScrollPane(fileList);
        listScroll.setPreferredSize(new Dimension(180, 220));

        preview.setPreferredSize(new Dimension(240, 220));
        preview.setBorder(BorderFactory.createLoweredBevelBorder());

        JPanel bottom = new JPanel(new BorderLayout(5, 0));
        bottom.add(new JLabel("Path:"), BorderLayout.WEST);
        bottom.add(pathField, BorderLayout.CENTER);
        bottom.add(browseButton, BorderLayout.EAST);

        add(top, BorderLayout.NORTH);
        add(listScroll, BorderLayout.WEST);
        add(preview, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        for (int i = 0; sources != null && i < sources.length; i++)
            sourceCombo.addItem(toSourceName(sources[i]));
        if (sourceCombo.getItemCount() > 0)
            setSelectedSource((String)sourceCombo.getItemAt(0));

        sourceCombo.addItemListener(new ComboListener());
        fileList.addListSelectionListener(new ListListener());
        pathField.getDocument().addDocumentListener(new TFDocumentListener());
        browseButton.addActionListener(new ButtonActionListener());
        updatePreview(pathField.getText());
    }

    /**
     * The image path the user chose, as shown in the field.
     */
    public String getImagePath()
    {
        return pathField.getText();
    }

    /**
     * Shows a path in the field; a relative one is made absolute against the selected source.
     */
    public void setImagePath(String path)
    {
        pathField.setText(path);
    }

    boolean isBusy()
    {
        return busy;
    }

    void setBusy(boolean busy)
    {
        this.busy = busy;
    }

    boolean isListActive()
    {
        return listActive;
    }

    void setListActive(boolean active)
    {
        listActive = active;
    }

    boolean isTextActive()
    {
        return textActive;
    }

    void setTextActive(boolean active)
    {
        textActive = active;
    }

    JTextField getPathField()
    {
        return pathField;
    }

    /**
     * Lets the user pick an image file. Its directory becomes the selected source (added to the
     * combo box when new) and its path goes into the field.
     */
    void browse()
    {
        JFileChooser fc = new JFileChooser(selectedSource);
        fc.setDialogTitle("Select Image");
        fc.setFileFilter(new FileNameExtensionFilter("Images", IMAGE_EXTENSIONS));
        if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
            return;
        File f = fc.getSelectedFile().getAbsoluteFile();
        String dir = toSourceName(f.getParent());
        boolean known = false;
        for (int i = 0; i < sourceCombo.getItemCount(); i++)
            known |= dir.equals(sourceCombo.getItemAt(i));
        if (!known)
            sourceCombo.addItem(dir);
        pathField.setText(f.getPath());
        // Selecting the directory fills the list and selects the file in it.
        if (dir.equals(sourceCombo.getSelectedItem()))
            setSelectedSource(dir);
        else
            sourceCombo.setSelectedItem(dir);
    }

    /**
     * Lists the images of a source directory, sorted by name, and selects the one in the path
     * field if it is there.
     */
    void setSelectedSource(String source)
    {
        if (source == null)
            return;
        selectedSource = source;
        boolean active = listActive;
        listActive = false;
        try {
            files.clear();
            String[] names = new File(source).list();
            if (names != null) {
                Arrays.sort(names);
                for (int i = 0; i < names.length; i++) {
                    if (isImageName(names[i]) && new File(source, names[i]).isFile())
                        files.addElement(names[i]);
                }
            }
            File current = new File(pathField.getText());
            if (source.equals(toSourceName(current.getAbsoluteFile().getParent())))
                fileList.setSelectedValue(current.getName(), true);
        }
        finally {
            listActive = active;
        }
    }

    /**
     * Puts the path of a listed image of the selected source into the field.
     */
    void setSelectedFile(String name)
    {
        if (name != null)
            pathField.setText(new File(selectedSource, name).getPath());
    }

    /**
     * A relative path is taken against the selected source; an empty path stays empty.
     */
    String toAbsolutePath(String path)
    {
        if (path.trim().length() == 0)
            return "";
        File f = new File(path);
        if (f.isAbsolute())
            return path;
        if (selectedSource != null)
            return new File(selectedSource, path).getPath();
        return f.getAbsolutePath();
    }

    /**
     * Writes text into the field when it differs. A document cannot be changed while it tells
     * its listeners of a change, so the field is rewritten once the current event is over; the
     * field's own listener is kept quiet meanwhile.
     */
    void setPathText(final String text)
    {
        if (text.equals(pathField.getText()))
            return;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                boolean active = textActive;
                textActive = false;
                try {
                    pathField.setText(text);
                }
                finally {
                    textActive = active;
                }
            }
        });
    }

    /**
     * Shows the image at path, or "Cannot display image" when there is none or it cannot be
     * read.
     */
    void updatePreview(String path)
    {
        ImageIcon icon = null;
        if (path.length() > 0 && new File(path).isFile()) {
            icon = new ImageIcon(path);
            if (icon.getImageLoadStatus() != MediaTracker.COMPLETE || icon.getIconWidth() <= 0)
                icon = null;
        }
        preview.setImage(icon);
    }

    private static boolean isImageName(String name)
    {
        String lower = name.toLowerCase();
        for (int i = 0; i < IMAGE_EXTENSIONS.length; i++) {
            if (lower.endsWith("." + IMAGE_EXTENSIONS[i]))
                return true;
        }
        return false;
    }

    private static String toSourceName(String dir)
    {
        return FileUtils.normalizeFileName(new File(dir).getAbsolutePath());
    }

    class ButtonActionListener implements ActionListener{
        public void actionPerformed(ActionEvent ae){
            // Clicks are ignored while a browse is still running.
            if (!isBusy()){
                setBusy(true);
                browse();
                setBusy(false);
            }
        }
    }

    class ComboListener implements ItemListener{
        /**
         * Called for both DESELECTED and SELECTED, each time with the current selection.
         */
        public void itemStateChanged(ItemEvent ie){
            setSelectedSource((String)((JComboBox)ie.getSource()).getSelectedItem());
        }
    }

    static class IconListCellRenderer extends DefaultListCellRenderer{
        IconListCellRenderer(){
            super();
        }

        /**
         * Every row gets the same 16-pixel image icon, loaded on each render call.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
            JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            label.setIcon(ActionUtils.loadIcon("/com/installshield/images/img16.gif", 16));
            return label;
        }
    }

    static class ImagePanel extends JPanel{
        ImagePanel(){
            super();
            image = null;
        }

        /**
         * The preview is skipped by keyboard focus traversal.
         */
        public boolean isFocusTraversable(){
            return false;
        }

        public void paintComponent(Graphics g){
            super.paintComponent(g);

            if (image != null) {

    	        boolean fitsWidth, fitsHeight;
    	        // The image "fits" only if strictly smaller than the panel in both dimensions.
    	        fitsWidth = (getWidth() > image.getWidth(this));
    	        fitsHeight = (getHeight() > image.getHeight(this));

    	        setBackground(Color.white);

        	    if(!fitsWidth || !fitsHeight){

        	    	// The preview image is too large. We need to scale it.
    	            // Find the ratio of image to panel.

    	            int  pWidth   = getWidth();
    	            int  pHeight  = getHeight();
    	            int  iWidth   = image.getWidth(this);
    	            int  iHeight  = image.getHeight(this);

    	            int scaleWidth = 0;
    	            int scaleHeight = 0;

    	            // Keeps the aspect ratio and fills the limiting side. For a 200x100 panel and a
    	            // 400x100 image, 2.0 is not above 4.0, so the image is drawn at 200x50.
    	            if( (float)pWidth / (float)pHeight > (float)iWidth / (float)iHeight ){
    	                scaleHeight = pHeight;
    	                scaleWidth  = (int)((float)scaleHeight * (float)iWidth / (float)iHeight);
    	            }else{
    	                scaleWidth  = pWidth;
    	                scaleHeight = (int)( (float)scaleWidth * (float)iHeight / (float)iWidth );
    	            }

    	            g.drawImage(image, 0, 0, scaleWidth, scaleHeight, this); 

    	    	}else{

        	        // the image fits in the panel; draw it at its original size
        	        // with a margin of 10

            	    g.drawImage(
                	    image,
                    	10, // x start
                    	10, // y start
                    	fitsWidth  ? image.getWidth(this)  : getWidth(),
                    	fitsHeight ? image.getHeight(this) : getHeight(),
                    	this
                	);

            	}

            }
            else{
                // With no image, a notice is centered horizontally at half height.
                String s = "Cannot display image";
                FontMetrics m = g.getFontMetrics();
                int x = m.stringWidth(s);
                g.drawString(s, (getWidth()-x)/2, getHeight()/2);
            }
        }

        /**
         * null clears the image. Either way the panel repaints.
         */
        void setImage(ImageIcon image){
            if ( image != null)
                this.image = image.getImage();
            else
                this.image = null;
            repaint();
        }

        Image image;
    }

    class ListListener implements ListSelectionListener{
        public void valueChanged(ListSelectionEvent le){
            // The flag is off during handling, so list events raised from within are ignored.
            if (isListActive()){
                setListActive(false);

                setSelectedFile((String) ((JList)le.getSource()).getSelectedValue());

                String text = getPathField().getText();
                // The preview uses the path field's text after making it absolute and normalizing it.
                text = toAbsolutePath(text);
                text = FileUtils.normalizeFileName(text);
                updatePreview(text);
                setListActive(true);
            }
        }
    }

    class TFDocumentListener implements DocumentListener{
        /**
         * Attribute changes do not alter the text, so they are ignored.
         */
        public void changedUpdate(DocumentEvent de){}

        private void doChanged(){
            // The flag is off while the field is rewritten, so document events caused by setPathText
            // return at once instead of recursing.
            if (isTextActive()){
                setTextActive(false);

                String text = getPathField().getText();
                text = toAbsolutePath(text);
                text = FileUtils.normalizeFileName(text);

                setPathText(text);
                updatePreview(text);
                setTextActive(true);
            }
        }

        public void insertUpdate(DocumentEvent de){
            doChanged();
        }

        public void removeUpdate(DocumentEvent de){
            doChanged();
        }
    }
}
