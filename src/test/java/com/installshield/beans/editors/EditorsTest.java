/*
 * Exercises the bean property editors and their Swing UIs directly, with no wizard running. The
 * tests cover bean info read through the java.beans Introspector, the colour list renderer, the
 * image source preview, the alias-aware file chooser and the bundled JVM file chooser. Each test
 * builds its own temporary files and objects, so the tests share no state and may run in any
 * order. Two private helpers at the end find a property descriptor by name and paint an icon into
 * an image so that its pixels can be read.
 */
package com.installshield.beans.editors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.util.AliasRepository;
import com.sybase.ismp.ase.wizardbean.FileSystemManipulationWizardAction;
import com.sybase.sis.wizardbean.licensepanel.SybaseLicensePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

public class EditorsTest
{
    @Test
    public void beanInfoSheetsAndTheEditorsTheyName() throws Exception
    {
        // Passing the superclass as the stop class leaves out the properties of the superclass and
        // its ancestors, so the descriptor values and properties checked below are those the panel
        // class itself declares.
        BeanInfo info = Introspector.getBeanInfo( SybaseLicensePanel.class, SybaseLicensePanel.class.getSuperclass() );
        assertEquals( "'/Sybase'", info.getBeanDescriptor().getValue( "categories" ) );
        assertEquals( "Sybase click through license panel", info.getBeanDescriptor().getValue( "details" ) );
        assertTrue( property( info, "agreeToLicense" ).isHidden() );
        PropertyDescriptor sets = property( info, "licenseFilesSet" );
        assertFalse( sets.isHidden() );
        SybaseLicensePanel panel = new SybaseLicensePanel();
        // The editor named by the descriptor is created for this panel bean. setAsText splits the
        // comma list and trims the spaces, so the write method receives a two-element array.
        PropertyEditor arrays = sets.createPropertyEditor( panel );
        arrays.setAsText( "us, de" );
        sets.getWriteMethod().invoke( panel, arrays.getValue() );
        assertArrayEquals( new String[] { "us", "de" }, panel.getLicenseFilesSet() );
        // The text form is not the exact input: getAsText joins without spaces, so "us, de" comes
        // back as "us,de".
        assertEquals( "us,de", arrays.getAsText() );

        Class c = FileSystemManipulationWizardAction.class;
        PropertyDescriptor action = property( Introspector.getBeanInfo( c, c.getSuperclass() ), "action" );
        // A null bean still yields an editor, but it has no tags until the descriptor's
        // enumerationValues attribute is handed to it on the next line.
        EnumerationPropertyEditor choices = (EnumerationPropertyEditor)action.createPropertyEditor( null );
        choices.setEnumerationValues( (Object[])action.getValue( "enumerationValues" ) );
        assertArrayEquals( new String[] { "Copy", "Move", "Delete" }, choices.getTags() );
        // Choosing the tag "Delete" selects the value paired with it, 2 as asserted below, and
        // that value is stored through the action property's write method.
        choices.setAsText( "Delete" );
        FileSystemManipulationWizardAction bean = new FileSystemManipulationWizardAction();
        action.getWriteMethod().invoke( bean, choices.getValue() );
        assertEquals( 2, bean.getAction() );
    }

    @Test
    public void colourListHasSwatchesDefaultAndMoreColors() throws Exception
    {
        ColorStringEditor editor = new ColorStringEditor();
        editor.setValue( "Color.red" );
        ColorStringEditorUI ui = (ColorStringEditorUI)editor.getCustomEditor();
        assertEquals( "Default", ui.getDefaultItem().toString() );
        assertEquals( "More Colors...", ui.getMoreColorsItem().toString() );

        // The renderer turns a list item for "Color.red" into a label captioned "Red" with a
        // swatch icon. Pixel (5,5) lies inside the 10-pixel swatch and must carry the red RGB.
        JLabel row = (JLabel)new ColorStringEditorUI.ColorCellRenderer( ui )
            .getListCellRendererComponent( new JList(), ui.new ListItem( "Color.red" ), 0, false, false );
        assertEquals( "Red", row.getText() );
        assertEquals( Color.red.getRGB(), swatch( row.getIcon() ).getRGB( 5, 5 ) );
        // Default has no colour, so its swatch stays unpainted.
        assertEquals( 0, swatch( new ColorStringEditorUI.ColorIcon( ui.getDefaultItem() ) ).getRGB( 5, 5 ) );

        // A comma-separated RGB triple is accepted as text, and a list item built from it shows
        // that same string as its label rather than a colour name.
        editor.setAsText( "10,20,30" );
        assertEquals( "10,20,30", ui.new ListItem( "10,20,30" ).toString() );
    }

    @Test
    public void imageSourcePathIsMadeAbsoluteAndPreviewScaledToFit() throws Exception
    {
        File dir = Files.createTempDirectory( "images" ).toFile();
        File wide = new File( dir, "wide.png" );
        // The image is 400 by 100, a 4:1 ratio, and solid blue, so the scaled preview can be
        // checked pixel by pixel.
        BufferedImage img = new BufferedImage( 400, 100, BufferedImage.TYPE_INT_RGB );
        Graphics g = img.getGraphics();
        g.setColor( Color.blue );
        g.fillRect( 0, 0, 400, 100 );
        ImageIO.write( img, "png", wide );

        // The UI gets one search folder, against which the relative name "wide.png" is resolved
        // into the absolute path of the file in it.
        final ImageSourceEditorUI ui = new ImageSourceEditorUI( new String[] { dir.getPath() } );
        SwingUtilities.invokeAndWait( () -> ui.setImagePath( "wide.png" ) );
        // The empty task waits until any events the first task posted to the event queue have run,
        // so getImagePath sees the finished update.
        SwingUtilities.invokeAndWait( () -> { } );
        assertEquals( wide.getPath(), ui.getImagePath() );

        // A 400x100 image in a 200x100 panel is drawn at 200x50.
        ImageSourceEditorUI.ImagePanel preview = new ImageSourceEditorUI.ImagePanel();
        preview.setSize( 200, 100 );
        preview.setImage( new ImageIcon( wide.getPath() ) );
        BufferedImage shot = new BufferedImage( 200, 100, BufferedImage.TYPE_INT_RGB );
        preview.paint( shot.getGraphics() );
        // Fitting 400x100 into 200x100 scales by 0.5, so the blue fills rows 0 to 49. Pixel
        // (199,49) is the last blue one at the right edge, and row 60 lies below the image.
        assertEquals( Color.blue.getRGB(), shot.getRGB( 199, 49 ) );
        assertNotEquals( Color.blue.getRGB(), shot.getRGB( 199, 60 ) );
    }

    @Test
    public void aliasChooserWritesPathsUnderTheAlias() throws Exception
    {
        File tools = Files.createTempDirectory( "tools" ).toFile();
        File lib = new File( tools, "lib" );
        lib.mkdir();
        File jar = new File( lib, "a.jar" );
        new FileOutputStream( jar ).close();
        AliasRepository aliases = new AliasRepository( null );
        aliases.setAlias( "TOOLS", tools.getPath() );

        AliasFileChooser fc = new AliasFileChooser( aliases );
        // The alias string expands $A(TOOLS) to the temporary folder, so the chooser moves into
        // lib, and reading the selection back rebuilds the same alias text.
        fc.setSelectedFileAsString( "$A(TOOLS)/lib/a.jar" );
        assertEquals( lib, fc.getCurrentDirectory() );
        assertEquals( "$A(TOOLS)/lib/a.jar", fc.getSelectedFileAsString() );

        // What the aliases dialog does: add LIB, which is selected; then delete it again.
        AliasFileChooser.AliasComponent accessory = (AliasFileChooser.AliasComponent)fc.getAliasAccessory();
        // In each step the repository is changed before the accessory is told. Once LIB exists,
        // the jar is written under the more specific LIB, giving $A(LIB)/a.jar rather than
        // $A(TOOLS)/lib/a.jar.
        aliases.setAlias( "LIB", lib.getPath() );
        accessory.aliasAdded( "LIB" );
        fc.setSelectedFile( jar );
        assertEquals( "$A(LIB)/a.jar", fc.getSelectedFileAsString() );
        // Renaming keeps the folder, so the same jar is now written under JARS.
        aliases.renameAlias( "LIB", "JARS" );
        accessory.aliasRenamed( "LIB", "JARS" );
        fc.setSelectedFile( jar );
        assertEquals( "$A(JARS)/a.jar", fc.getSelectedFileAsString() );
        // With JARS gone, the jar falls back to TOOLS with the lib subfolder spelled out.
        aliases.removeAlias( "JARS" );
        accessory.aliasDeleted( "JARS" );
        fc.setSelectedFile( jar );
        assertEquals( "$A(TOOLS)/lib/a.jar", fc.getSelectedFileAsString() );

        // Without a repository the chooser has no alias accessory at all.
        assertNull( new AliasFileChooser( null ).getAliasAccessory() );
    }

    @Test
    public void aliasChooserLeavesNeighboursOfTheAliasFolderAlone() throws Exception
    {
        File tools = Files.createTempDirectory( "tools" ).toFile();
        new FileOutputStream( new File( tools, "a.jar" ) ).close();
        // This folder's path is the alias folder's path plus "-old", so a plain string-prefix test
        // would take it for a folder under TOOLS.
        File toolsOld = new File( tools.getPath() + "-old" );
        toolsOld.mkdir();
        File jar = new File( toolsOld, "a.jar" );
        new FileOutputStream( jar ).close();
        AliasRepository aliases = new AliasRepository( null );
        // The alias is stored with a trailing slash, and it must still match both when expanding
        // and when the folder itself is given.
        aliases.setAlias( "TOOLS", tools.getPath() + "/" );

        AliasFileChooser fc = new AliasFileChooser( aliases );
        fc.setSelectedFileAsString( "$A(TOOLS)/a.jar" );
        assertEquals( tools, fc.getCurrentDirectory() );
        AliasFileChooser.AliasComponent accessory = (AliasFileChooser.AliasComponent)fc.getAliasAccessory();
        // the alias folder itself, as a folder chooser gives it
        assertEquals( "$A(TOOLS)", accessory.getAliasString( tools.getPath() ) );
        // a folder beside it whose name starts alike is not under the alias
        fc.setSelectedFile( jar );
        // The jar beside the alias folder comes back as its full path with no alias in it.
        assertEquals( jar.getPath(), fc.getSelectedFileAsString() );
    }

    @Test
    public void bundledJvmChooserRefusesJvmFiles() throws Exception
    {
        // The chooser pops up a real dialog, so the test is skipped where no display exists.
        Assume.assumeFalse( GraphicsEnvironment.isHeadless() );
        File dir = Files.createTempDirectory( "jvms" ).toFile();
        final BundledJVMEditorUI.BundledJVMFileChooser fc = new BundledJVMEditorUI.BundledJVMFileChooser( new BundledJVMEditorUI(), null );
        final List approved = new ArrayList();
        fc.addActionListener( e -> approved.add( e.getActionCommand() ) );
        final List messages = new ArrayList();
        // Nothing else closes the refusal message. This thread polls the open windows up to 100
        // times at 100 ms each, about ten seconds, records the title of each showing dialog and
        // disposes it through the event queue.
        Thread closer = new Thread( () -> {
            // Closes the refusal message once it shows.
            for ( int i = 0; i < 100 && messages.isEmpty(); i++ )
            {
                for ( Window w : Window.getWindows() )
                {
                    if ( w instanceof JDialog && w.isShowing() )
                    {
                        messages.add( ( (JDialog)w ).getTitle() );
                        SwingUtilities.invokeLater( w::dispose );
                    }
                }
                try { Thread.sleep( 100 ); } catch ( InterruptedException e ) { return; }
            }
        } );
        closer.start();
        // A name ending in ".JVM" in capitals is refused. Only the dialog titled "Bundled JVM"
        // shows, and no action event reaches the listener.
        fc.setSelectedFile( new File( dir, "old.JVM" ) );
        SwingUtilities.invokeAndWait( fc::approveSelection );
        closer.join();
        assertEquals( "[Bundled JVM]", messages.toString() );
        assertTrue( approved.isEmpty() );

        // Any other name is approved, and the listener receives the APPROVE_SELECTION command.
        fc.setSelectedFile( new File( dir, "jre.bin" ) );
        SwingUtilities.invokeAndWait( fc::approveSelection );
        assertEquals( "[" + JFileChooser.APPROVE_SELECTION + "]", approved.toString() );
    }

    /**
     * Searches the descriptors in order for an exact name match. A missing property fails the test
     * with an AssertionError instead of returning null.
     */
    private static PropertyDescriptor property( BeanInfo info, String name )
    {
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        for ( int i = 0; i < pds.length; i++ )
        {
            if ( pds[i].getName().equals( name ) )
            {
                return pds[i];
            }
        }
        throw new AssertionError( "no property " + name );
    }

    /**
     * Paints the icon at the origin of a 12x12 transparent image so single pixels can be read. The
     * width check pins the swatch to 10 pixels, so (5,5) falls inside it, and a pixel left
     * unpainted reads 0.
     */
    private static BufferedImage swatch( Icon icon )
    {
        assertNotNull( icon );
        assertEquals( 10, icon.getIconWidth() );
        BufferedImage im = new BufferedImage( 12, 12, BufferedImage.TYPE_INT_ARGB );
        icon.paintIcon( null, im.getGraphics(), 0, 0 );
        return im;
    }
}
