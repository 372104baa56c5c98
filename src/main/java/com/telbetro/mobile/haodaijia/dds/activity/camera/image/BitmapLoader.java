/*
 * Decodes a photo at reduced size and overwrites the same file with a JPEG at quality 80,
 * returning the decoded bitmap. The caller passes options already filled by a bounds-only decode,
 * because the sample size is computed from outWidth and outHeight.
 */
package com.telbetro.mobile.haodaijia.dds.activity.camera.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapLoader {
    private static int computeSampleSize(final BitmapFactory.Options options, int maxSide,
            int maxPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // -1 disables either limit. Example: a 3264x2448 photo with a 459000-pixel limit gives
        // ceil(sqrt(7990272/459000)) = ceil(4.17) = 5.
        int candidateW = maxPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxPixels));
        int candidateH = maxSide == -1 ? 128 : (int) Math
                .min(Math.floor(w / maxSide), Math.floor(h / maxSide));
        if (candidateH >= candidateW) {
            if (maxPixels == -1 && maxSide == -1) {
                candidateW = 1;
            } else if (maxSide != -1) {
                candidateW = candidateH;
            }
        }
        // Small values round up to a power of two, so 5 becomes 8 and the photo decodes at
        // 408x306. Larger values round up to a multiple of 8, so 11 becomes 16.
        if (candidateW <= 8) {
            candidateH = 1;
            while (candidateH < candidateW) {
                candidateH <<= 1;
            }
            return candidateH;
        } else {
            return (candidateW + 7) / 8 * 8;
        }
    }

    public static Bitmap load(final String filePath, final BitmapFactory.Options options)
            throws FileNotFoundException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException();
        }
        FileInputStream inputStream = new FileInputStream(file);
        if (options != null) {
            // The fixed 540x850 box gives a side limit of 850 and a pixel limit of 459000.
            Rect rect = new Rect(0, 0, 540, 850);

            int w = rect.width();
            int h = rect.height();
            int max = w > h ? w : h;
            int area = w * h;
            options.inSampleSize = computeSampleSize(options, max, area);
            // Must be reset, or decodeStream would again return only bounds and a null bitmap.
            options.inJustDecodeBounds = false;
        }
        // With null options the image decodes at full size and is then re-encoded as it is.
        Bitmap bitMap = BitmapFactory.decodeStream(inputStream, null, options);
        file = new File(filePath);
        file.deleteOnExit();
        try {
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            // Overwrites the camera's file with the smaller JPEG, which is what UploadTask later
            // sends.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitMap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitMap;
    }

}
