package com.renvolor.framework.eclipse.widgets;

import java.util.Arrays;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * The <strong>ImageFactory</strong> class creates small sample images filled with a single color.
 */
@SuppressWarnings("nls")
public class ImageFactory {

    public final static String EC_COPYRIGHT = "(C) Copyright 2011, 2016 Sample Vendor.  Sample Vendor Confidential."; //$NON-NLS-1$
    public final static String EC_APAR = "3.1.1.00_00014"; //$NON-NLS-1$
    public final static String EC_FMID = "H30SA10"; //$NON-NLS-1$
    public final static String EC_PID = "5655-CSL"; //$NON-NLS-1$

    /** Width (pixels): 16 */
    static int WIDTH = 16;
    /** Height (pixels): 16 */
    static int HEIGHT = 16;
    /** Depth (bits per pixel): 1 */
    static int DEPTH = 1;
    /** DATA size: 256 bytes */
    static byte[] DATA = new byte[WIDTH * HEIGHT];
    /** Scanline pad: WIDTH * DEPTH */
    static int SCANLINE_PAD;
    /** Black (0,0,0) */
    static RGB RGB_BLACK;
    static {
        /* Set every pixel to palette index 1. */
        Arrays.fill(DATA, (byte) 0xFF);
        // At 1 bit per pixel, a 16-pixel row takes 2 bytes, padded to 16. So 16 rows of 16 bytes
        // use exactly the 256 bytes of DATA.
        SCANLINE_PAD = WIDTH * DEPTH;
        RGB_BLACK = new RGB(0, 0, 0);
    }

    /**
     * Returns a sample image filled with the given color.
     * @param rgb Color
     * @return Image
     */
    public static ImageDescriptor getSampleImageDescriptor(RGB rgb) {
        return ImageDescriptor.createFromImageData(getSampleImageData(rgb));
    }
    
    private static ImageData getSampleImageData(RGB rgb) {
        // Every image shares the same DATA array and differs only in its palette.
        return new ImageData(WIDTH,HEIGHT,DEPTH,getPaletteForColor(rgb),SCANLINE_PAD,DATA);
    }

    /**
     * 
     * @param rgb Color.
     * @return Palette of Black (0) and custom color (1).
     */
    private static PaletteData getPaletteForColor(RGB rgb) {
        // Index 0 is black and index 1 is the given color. Every bit of DATA is 1, so each pixel
        // shows the given color.
        return new PaletteData(new RGB[] { RGB_BLACK, rgb });
    }
}
