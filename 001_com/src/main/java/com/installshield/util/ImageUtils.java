package com.installshield.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Image loading.
 */
public class ImageUtils
{
    private ImageUtils()
    {
    }

    /**
     * Reads an image (GIF, JPEG or PNG) from a URL and waits until it is fully loaded, tracked on
     * behalf of the given component.
     *
     * @throws IOException if the URL cannot be read or its content is no image
     * @throws InterruptedException if the thread is interrupted while waiting
     */
    public static Image loadImage(Component observer, URL url) throws IOException, InterruptedException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = url.openStream();
        try {
            FileUtils.copy(in, bytes);
        }
        finally {
            in.close();
        }

        Image image = Toolkit.getDefaultToolkit().createImage(bytes.toByteArray());
        MediaTracker tracker = new MediaTracker(observer);
        tracker.addImage(image, 0);
        tracker.waitForID(0);
        if (tracker.isErrorID(0))
            throw new IOException("cannot load image " + url);
        return image;
    }
}
