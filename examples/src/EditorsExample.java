/*
 * Prints bean property sheets or opens bean property editors in windows, depending on the first
 * argument. For sheets, it scans the jar or class directory that holds the editor classes for
 * BeanInfo classes. It loads each matching bean, introspects only the properties that bean
 * declares, and prints each property with its editor's text. For editors, main first writes sample
 * images and files into a new temporary directory and names two of its folders as aliases. It then
 * opens the chosen editors on the Swing event thread. Each window is placed by the shared windows
 * counter, so the windows cascade.
 */
import com.installshield.beans.editors.BundledJVMEditorUI;
import com.installshield.beans.editors.ColorStringEditor;
import com.installshield.beans.editors.EnumerationPropertyEditor;
import com.installshield.beans.editors.FileNameEditorUI;
import com.installshield.beans.editors.FileOrDirectoryNameEditorUI;
import com.installshield.beans.editors.ImageSourceEditorUI;
import com.installshield.beans.editors.StringArrayEditor;
import com.installshield.util.AliasRepository;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The design-time parts as a library: prints the property sheet of every bean that has a
 * BeanInfo (through java.beans.Introspector) and opens each property editor in a window on
 * sample values (sample images and files in a temporary directory, aliases TOOLS and IMAGES).
 *
 * <pre>
 * java -cp target/ase-installer-1.0-SNAPSHOT.jar:target/examples EditorsExample [WHAT]
 * </pre>
 * WHAT is sheets, color, image, file, fileordir, jvm, array, enum or all (the default: the
 * sheets, then every editor). A file editor given alone opens its chooser (Browse) at once.
 */
public class EditorsExample
{
    /**
     * Number of frames opened so far; show uses it to set each new frame 40 pixels right of and
     * below the previous one, and only show on the event thread changes it.
     */
    private static int windows;

    public static void main(String[] args) throws Exception
    {
        // With no argument everything runs: the sheets, then every editor.
        final String what = args.length > 0 ? args[0] : "all";
        if (what.equals("sheets") || what.equals("all"))
            printSheets();
        // "sheets" ends here, before anything touches the display, so it also works without one.
        if (what.equals("sheets"))
            return;
        // Building a JFrame without a display would throw HeadlessException, so the editors are
        // skipped instead.
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("No display: the editors are not opened.");
            return;
        }
        final File samples = makeSamples();
        final AliasRepository aliases = new AliasRepository(null);
        // The aliases point at the sample folders, so the file editors can show names such as
        // $A(TOOLS)/lib.
        aliases.setAlias("TOOLS", new File(samples, "tools").getPath());
        aliases.setAlias("IMAGES", new File(samples, "images").getPath());
        System.out.println("Sample files in " + samples + "; aliases TOOLS and IMAGES");
        // The editors are built on the event dispatch thread, as Swing components require; samples
        // and aliases are final so the Runnable can use them.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                String[] all = { "color", "image", "array", "enum", "file", "fileordir", "jvm" };
                for (int i = 0; i < all.length; i++) {
                    // browse is true only when a single editor was named, e.g. "file" opens the
                    // file editor with its chooser, while "all" opens all seven editors without
                    // choosers.
                    if (what.equals("all") || what.equals(all[i]))
                        open(all[i], samples, aliases, !what.equals("all"));
                }
            }
        });
    }

    // ---- property sheets

    /**
     * Every class named ...BeanInfo in the jar (or class directory) that holds the editors; a
     * BeanInfo whose bean is not in the build is named and skipped.
     */
    static void printSheets() throws Exception
    {
        List names = new ArrayList();
        // The code source of the editor classes is either a jar or a directory of classes, and the
        // two are scanned differently.
        URL home = ColorStringEditor.class.getProtectionDomain().getCodeSource().getLocation();
        // Going through toURI turns escapes such as %20 in the URL back into a usable file path.
        File f = new File(home.toURI());
        if (f.isDirectory()) {
            collect(f, "", names);
        }
        else {
            try (JarFile jar = new JarFile(f)) {
                for (Enumeration e = jar.entries(); e.hasMoreElements();) {
                    String n = ((JarEntry)e.nextElement()).getName();
                    // A '$' marks a nested class, which is left out; dropping the 6 characters of
                    // ".class" and turning slashes into dots gives the class name, e.g.
                    // com/x/FooBeanInfo.class becomes com.x.FooBeanInfo.
                    if (n.endsWith("BeanInfo.class") && n.indexOf('$') < 0)
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        }
        // Sorting gives a stable, alphabetical order of sheets whatever order the jar or file
        // system returns.
        Collections.sort(names);
        for (int i = 0; i < names.size(); i++)
            printSheet((String)names.get(i));
    }

    /**
     * Walks the tree recursively, building the package prefix one folder at a time; the folder
     * com/x gives the prefix "com.x." for the classes inside it.
     */
    private static void collect(File dir, String prefix, List names)
    {
        File[] files = dir.listFiles();
        // listFiles returns null when the folder cannot be read, and the guard then ends the loop
        // for it.
        for (int i = 0; files != null && i < files.length; i++) {
            String n = files[i].getName();
            if (files[i].isDirectory())
                collect(files[i], prefix + n + ".", names);
            else if (n.endsWith("BeanInfo.class") && n.indexOf('$') < 0)
                names.add(prefix + n.substring(0, n.length() - 6));
        }
    }

    static void printSheet(String beanInfoName)
    {
        // Relies on the BeanInfo naming convention: a.FooBeanInfo describes the bean a.Foo.
        String beanName = beanInfoName.substring(0, beanInfoName.length() - "BeanInfo".length());
        System.out.println();
        Class beanClass;
        try {
            beanClass = Class.forName(beanName);
        }
        catch (ClassNotFoundException e) {
            System.out.println("== " + beanName + ": not in the build, skipped");
            return;
        }
        catch (Throwable e) {
            System.out.println("== " + beanName + ": cannot be loaded: " + e);
            return;
        }
        System.out.println("== " + beanName);
        try {
            // Stopping at the superclass gives the properties this BeanInfo describes.
            BeanInfo info = Introspector.getBeanInfo(beanClass, beanClass.getSuperclass());
            BeanDescriptor bd = info.getBeanDescriptor();
            // Named attributes of the bean descriptor; each prints as null when the BeanInfo sets
            // none.
            System.out.println("   details:    " + bd.getValue("details"));
            System.out.println("   categories: " + bd.getValue("categories"));
            // An instance is needed only to read current values; if there is no no-argument
            // constructor or it throws, bean stays null and every property prints a null value.
            Object bean = null;
            try {
                bean = beanClass.getDeclaredConstructor().newInstance();
            }
            catch (Throwable e) {
                System.out.println("   (no instance: " + e + ")");
            }
            PropertyDescriptor[] pds = info.getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++)
                printProperty(pds[i], bean);
        }
        catch (Throwable e) {
            System.out.println("   cannot introspect: " + e);
        }
    }

    /**
     * Reads the property's current value through its getter, then prints its visibility, name,
     * type and either its editor's text and choices or the raw value.
     */
    private static void printProperty(PropertyDescriptor pd, Object bean)
    {
        Object value = null;
        try {
            // Write-only properties and a missing instance leave the value null.
            if (bean != null && pd.getReadMethod() != null)
                value = pd.getReadMethod().invoke(bean);
        }
        catch (Throwable e) {
            // Method.invoke wraps the getter's own exception in InvocationTargetException, so
            // getCause shows what the getter threw; it is printed in parentheses as the value.
            value = "(" + e.getCause() + ")";
        }
        Class type = pd.getPropertyType();
        StringBuffer line = new StringBuffer("   ");
        line.append(pd.isHidden() ? "hidden  " : "visible ");
        line.append(pad(pd.getName(), 30)).append(' ');
        // The name and type columns are padded to 30 and 9 characters; longer text is not cut and
        // pushes the rest of the line right.
        line.append(pad(type == null ? "?" : type.getSimpleName(), 9)).append(' ');
        if (pd.getPropertyEditorClass() != null) {
            // java.beans makes the editor through a constructor taking the bean if there is one,
            // otherwise through the no-argument constructor, and gives null if neither works.
            PropertyEditor ed = pd.createPropertyEditor(bean);
            line.append("[").append(pd.getPropertyEditorClass().getSimpleName()).append("] ");
            if (ed instanceof EnumerationPropertyEditor)
                ((EnumerationPropertyEditor)ed).setEnumerationValues((Object[])pd.getValue("enumerationValues"));
            if (ed != null) {
                ed.setValue(value);
                line.append("= \"").append(ed.getAsText()).append('"');
                // Only editors with a fixed set of choices return tags; they are listed separated
                // by " | ".
                if (ed.getTags() != null)
                    line.append("  choices ").append(String.join(" | ", ed.getTags()));
            }
            else {
                line.append("(editor cannot be made)");
            }
        }
        else {
            line.append("= ").append(show(value));
        }
        System.out.println(line);
    }

    /**
     * Arrays, primitive ones included through java.lang.reflect.Array, print element by element,
     * e.g. {"60","120"} gives {60, 120}; any other value prints through String.valueOf, and null
     * prints as "null".
     */
    private static String show(Object value)
    {
        if (value == null || !value.getClass().isArray())
            return String.valueOf(value);
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < Array.getLength(value); i++)
            sb.append(i > 0 ? ", " : "").append(Array.get(value, i));
        return sb.append('}').toString();
    }

    /**
     * Pads with trailing spaces up to n and never truncates: pad("abc", 5) is "abc  " and
     * pad("abcdef", 5) stays "abcdef".
     */
    private static String pad(String s, int n)
    {
        StringBuffer sb = new StringBuffer(s);
        while (sb.length() < n)
            sb.append(' ');
        return sb.toString();
    }

    // ---- editors

    /**
     * browse: open a file editor's chooser at once (when it is the only editor shown).
     */
    static void open(String which, File samples, AliasRepository aliases, boolean browse)
    {
        if (which.equals("color")) {
            final ColorStringEditor ed = new ColorStringEditor();
            ed.setValue("Color.orange");
            show("Colour String Editor", ed.getCustomEditor(), valueLabel(ed));
        }
        else if (which.equals("image")) {
            // The image editor gets the images folder and then the sample root as its folders, so
            // large.png, named without a folder, lies in the first of them.
            ImageSourceEditorUI ui = new ImageSourceEditorUI(new String[] {
                new File(samples, "images").getPath(), samples.getPath() });
            ui.setImagePath("large.png");
            show("Image Source Editor", ui, null);
        }
        else if (which.equals("array")) {
            StringArrayEditor ed = new StringArrayEditor();
            ed.setValue(new String[] { "60", "120", "240" });
            show("String Array Editor", ed.getCustomEditor(), valueLabel(ed));
        }
        else if (which.equals("enum")) {
            final EnumerationPropertyEditor ed = new EnumerationPropertyEditor();
            // The sample choices come in groups of three: a display text, its value and an empty
            // string; with them the value 1 shows as "Move".
            ed.setEnumerationValues(new Object[] { "Copy", Integer.valueOf(0), "", "Move", Integer.valueOf(1), "", "Delete", Integer.valueOf(2), "" });
            try {
                // The operation property of FileSystemManipulationWizardAction, as its BeanInfo gives it.
                Class c = Class.forName("com.sybase.ismp.ase.wizardbean.FileSystemManipulationWizardAction");
                // When the class can be loaded, its own descriptor choices replace the sample
                // ones; if several descriptors have enumerationValues, the last one wins. Any
                // failure keeps the sample choices and prints the reason.
                PropertyDescriptor[] pds = Introspector.getBeanInfo(c, c.getSuperclass()).getPropertyDescriptors();
                for (int i = 0; i < pds.length; i++) {
                    if (pds[i].getValue("enumerationValues") != null)
                        ed.setEnumerationValues((Object[])pds[i].getValue("enumerationValues"));
                }
            }
            catch (Throwable e) {
                System.out.println("enum: using sample choices (" + e + ")");
            }
            // The value is set before the combo box is built, so the combo starts on that value's
            // text.
            ed.setValue(Integer.valueOf(1));
            final JComboBox combo = new JComboBox(ed.getTags());
            combo.setSelectedItem(ed.getAsText());
            // A choice in the combo goes back through setAsText; the editor's change event then
            // refreshes the value label.
            combo.addActionListener(e -> ed.setAsText((String)combo.getSelectedItem()));
            JPanel p = new JPanel(new BorderLayout());
            p.add(combo, BorderLayout.NORTH);
            show("Enumeration Property Editor", p, valueLabel(ed));
        }
        else {
            // Any name other than "file" or "fileordir" reaches the JVM editor; main passes only
            // "jvm" here.
            FileNameEditorUI ui;
            if (which.equals("file")) {
                ui = new FileNameEditorUI();
                ui.setFileName("$A(TOOLS)/lib/a.jar");
            }
            else if (which.equals("fileordir")) {
                ui = new FileOrDirectoryNameEditorUI();
                ui.setFileName("$A(TOOLS)/lib");
            }
            else {
                ui = new BundledJVMEditorUI();
                ui.setFileName("$A(TOOLS)/jre.bin");
            }
            // Gives the editor the TOOLS and IMAGES aliases, so it can resolve the $A(TOOLS) names
            // set above.
            ui.setAliasRepository(aliases);
            show(ui.getTitle() + " Editor", ui, null);
            if (!browse)
                return;
            // Browse at once, so the chooser with its alias accessory shows.
            final FileNameEditorUI fui = ui;
            // Queued behind the frame's own events, so the chooser opens after the window is
            // shown; the file name is printed once actionPerformed returns.
            SwingUtilities.invokeLater(() -> {
                fui.actionPerformed(new ActionEvent(fui, ActionEvent.ACTION_PERFORMED, "browse"));
                System.out.println(fui.getTitle() + ": " + fui.getFileName());
            });
        }
    }

    /**
     * The label shows the value and text once now, then again on each property change event, which
     * is also echoed to standard output.
     */
    private static JLabel valueLabel(final PropertyEditor ed)
    {
        final JLabel label = new JLabel();
        Runnable update = () -> label.setText("Value: " + show(ed.getValue()) + "   Text: " + ed.getAsText());
        update.run();
        ed.addPropertyChangeListener(e -> {
            update.run();
            System.out.println("value: " + show(ed.getValue()) + "  text: " + ed.getAsText());
        });
        return label;
    }

    private static void show(String title, Component editor, JComponent south)
    {
        JFrame frame = new JFrame(title);
        // DISPOSE_ON_CLOSE closes only that window, so the other editor windows stay open.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        JPanel content = new JPanel(new BorderLayout(0, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(editor, BorderLayout.CENTER);
        if (south != null)
            content.add(south, BorderLayout.SOUTH);
        frame.setContentPane(content);
        frame.pack();
        // The packed height is kept, but the width is raised to at least 460 pixels.
        frame.setSize(Math.max(frame.getWidth(), 460), frame.getHeight());
        // The first frame goes at (30,30), the second at (70,70), and so on.
        frame.setLocation(30 + 40 * windows, 30 + 40 * windows);
        windows++;
        frame.setVisible(true);
    }

    /**
     * images/small.png (64x48), images/large.png (640x320), images/notes.txt, tools/lib/a.jar,
     * tools/jre.bin and tools/old.jvm under a new temporary directory.
     */
    static File makeSamples() throws Exception
    {
        // createTempFile reserves a unique name by creating a file; the file is deleted so that
        // mkdirs can create directories under the same name.
        File dir = File.createTempFile("editors-example", "");
        dir.delete();
        File images = new File(dir, "images");
        File lib = new File(dir, "tools/lib");
        images.mkdirs();
        lib.mkdirs();
        writeImage(new File(images, "small.png"), 64, 48, Color.red, Color.yellow);
        writeImage(new File(images, "large.png"), 640, 320, new Color(0, 70, 160), new Color(120, 220, 120));
        // Empty files: each stream is opened, which creates the file, and then closed at once.
        new FileOutputStream(new File(images, "notes.txt")).close();
        new FileOutputStream(new File(lib, "a.jar")).close();
        new FileOutputStream(new File(dir, "tools/jre.bin")).close();
        new FileOutputStream(new File(dir, "tools/old.jvm")).close();
        return dir;
    }

    /**
     * Fills the image with a diagonal gradient from its top left corner to its bottom right corner
     * and writes its size in white near the top left, e.g. "64x48", then saves it as a PNG.
     */
    private static void writeImage(File file, int w, int h, Color from, Color to) throws Exception
    {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setPaint(new GradientPaint(0, 0, from, w, h, to));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.white);
        g.drawString(w + "x" + h, 4, 14);
        g.dispose();
        ImageIO.write(im, "png", file);
    }
}
