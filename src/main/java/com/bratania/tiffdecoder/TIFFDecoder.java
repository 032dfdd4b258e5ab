/*
 * Declares static native functions in the loaded "tiffdecoder" library for opening a TIFF file,
 * reading its length, width, height and pixel array, and closing it. Both libraries load once,
 * when the class initializes.
 */
package com.bratania.tiffdecoder;

public class TIFFDecoder {


    static {
        System.loadLibrary("tiff");
        System.loadLibrary("tiffdecoder");
    }

    /*
       @fileName    待解析的文件
    */
    public static native int nativeTiffOpen(String fileName);

    /*
       获取解析TIFF文件长度
    */
    public static native int nativeTiffGetLength();

    /*
       获取解析文件的rgb点
    */
    public static native int[] nativeTiffGetBytes();

    /*
       获取解析TIFF文件的宽度
    */
    public static native int nativeTiffGetWidth();

    /*
       获取解析TIFF文件的高度
    */
    public static native int nativeTiffGetHeight();

    /*
       释放TIFF解析库
    */
    public static native void nativeTiffClose();
}
