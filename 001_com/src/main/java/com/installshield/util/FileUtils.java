package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Vector;

/**
 * File name and file helpers: joining and normalizing names, creating directories and temporary
 * files, and copying streams.
 */
public class FileUtils
{
    private FileUtils()
    {
    }

    /**
     * Adds the platform separator to the end of a name that does not end with one.
     */
    public static String appendSeparator(String name)
    {
        return appendSeparator(name, File.separator);
    }

    /**
     * Adds the given separator to the end of a name that does not end with it.
     */
    public static String appendSeparator(String name, String separator)
    {
        if (name.endsWith(separator))
            return name;
        return name + separator;
    }

    /**
     * Joins a directory and a name with one platform separator between them. An empty directory
     * gives the name alone.
     */
    public static String createFileName(String dir, String name)
    {
        if (dir == null || dir.length() == 0)
            return name;
        if (name == null || name.length() == 0)
            return dir;
        int start = 0;
        while (start < name.length() && isSeparator(name.charAt(start)))
            start++;
        if (isSeparator(dir.charAt(dir.length() - 1)))
            return dir + name.substring(start);
        return dir + File.separator + name.substring(start);
    }

    /**
     * Writes a name with the platform separator; see normalizeFileName(String, char).
     */
    public static String normalizeFileName(String name)
    {
        return normalizeFileName(name, File.separatorChar);
    }

    /**
     * Writes every '/' and '\' of a name as the given separator and folds repeated separators into
     * one. A doubled separator at the start (a network path) and a trailing separator are kept.
     */
    public static String normalizeFileName(String name, char separator)
    {
        StringBuffer buf = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isSeparator(c)) {
                if (i > 1 && buf.length() > 0 && buf.charAt(buf.length() - 1) == separator)
                    continue;
                buf.append(separator);
            }
            else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Whether names that differ only in case are different files here. Windows and Mac OS file
     * systems ignore case.
     */
    public static boolean isFileSystemCaseSensitive()
    {
        String os = System.getProperty("os.name", "").toLowerCase();
        return !(os.startsWith("windows") || os.startsWith("mac"));
    }

    /**
     * The directory part of a name, without the last separator; null when there is none.
     */
    public static String getParent(String name)
    {
        int i = lastSeparator(name);
        if (i < 0)
            return null;
        if (i == 0)
            return name.substring(0, 1);
        return name.substring(0, i);
    }

    /**
     * The part of a name after its last separator.
     */
    public static String getName(String name)
    {
        return name.substring(lastSeparator(name) + 1);
    }

    /**
     * Creates a directory and any missing parents, and returns the absolute paths of the
     * directories it created, outermost first.
     */
    public static String[] createDirs(File dir) throws IOException
    {
        Vector missing = new Vector();
        File f = dir.getAbsoluteFile();
        while (f != null && !f.exists()) {
            missing.insertElementAt(f, 0);
            f = f.getParentFile();
        }
        String[] created = new String[missing.size()];
        for (int i = 0; i < created.length; i++) {
            File d = (File)missing.elementAt(i);
            if (!d.mkdir() && !d.isDirectory())
                throw new IOException("could not create directory " + d.getPath());
            created[i] = d.getPath();
        }
        return created;
    }

    /**
     * Creates a new empty temporary file and returns its absolute path.
     */
    public static String createTempFile() throws IOException
    {
        return File.createTempFile("isj", ".tmp").getAbsolutePath();
    }

    /**
     * Copies what a URL names into a new temporary file and returns its path. An "ismpfile" URL
     * names a local file by its URL-encoded path.
     */
    public static String createTempFile(URL url) throws IOException
    {
        InputStream in;
        if (url.getProtocol().equals("ismpfile"))
            in = new FileInputStream(URLUtils.decode(url.getFile()));
        else
            in = url.openStream();
        String path = createTempFile();
        writeFile(in, new File(path));
        return path;
    }

    /**
     * Writes a stream to a file with the given name in a new temporary directory, closes the
     * stream, and returns the file's path.
     */
    public static String createTempFile(InputStream in, String fileName) throws IOException
    {
        File dir = Files.createTempDirectory("isj").toFile();
        File file = new File(dir, fileName);
        writeFile(in, file);
        return file.getAbsolutePath();
    }

    /**
     * Deletes a file made by createTempFile.
     */
    public static void deleteTempFile(String path)
    {
        new File(path).delete();
    }

    /**
     * Copies the rest of a stream to another; neither is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
            out.write(buf, 0, n);
    }

    /**
     * Copies at most maxBytes from a stream to another through a buffer of the given size.
     * Returns the number of bytes copied, or -1 when the input was already at its end.
     */
    public static int copy(int bufferSize, InputStream in, OutputStream out, int maxBytes) throws IOException
    {
        byte[] buf = new byte[bufferSize];
        int total = 0;
        while (total < maxBytes) {
            int n = in.read(buf, 0, Math.min(bufferSize, maxBytes - total));
            if (n == -1)
                return total == 0 ? -1 : total;
            out.write(buf, 0, n);
            total += n;
        }
        return total;
    }

    /**
     * Reads the rest of a stream into memory; the stream is not closed.
     */
    public static byte[] readFully(InputStream in) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toByteArray();
    }

    /**
     * A size for messages, e.g. "1,234,567 bytes".
     */
    public static String formatSizeAsBytes(long size)
    {
        return NumberFormat.getInstance().format(size) + " bytes";
    }

    private static void writeFile(InputStream in, File file) throws IOException
    {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                copy(in, out);
            }
            finally {
                out.close();
            }
        }
        finally {
            in.close();
        }
    }

    private static boolean isSeparator(char c)
    {
        return c == '/' || c == '\\' || c == File.separatorChar;
    }

    private static int lastSeparator(String name)
    {
        return Math.max(name.lastIndexOf('/'), Math.max(name.lastIndexOf('\\'), name.lastIndexOf(File.separatorChar)));
    }
}
