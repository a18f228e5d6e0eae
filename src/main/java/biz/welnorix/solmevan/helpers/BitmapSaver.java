/*
 * Encodes a bitmap as PNG and writes it to the given path on a newly started thread. The caller
 * returns at once and learns of neither success nor failure; the only trace is a debug log line or
 * a printed stack trace.
 */
package biz.welnorix.solmevan.helpers;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {

    public static void saveBitmapToFile(final Bitmap bitmap, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File imagePath = new File(path);

                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 does not change the bytes. The
                // whole image is encoded into memory before the file is opened.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                byte[] imageByte = outStream.toByteArray();

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(imagePath);
                    fos.write(imageByte);
                    fos.flush();
                    fos.close();

                    Log.d("BitmapToFileConversion", "Was img file created successfully?" + imagePath.exists());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
