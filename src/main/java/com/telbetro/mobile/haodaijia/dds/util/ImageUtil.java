package com.telbetro.mobile.haodaijia.dds.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class ImageUtil {
    /**
     * 遍历图片设置透明像素为白色
     *
     * @param source 原图片
     * @return 新图片
     */
    public static Bitmap replaceTransparentPixels(Bitmap source) {
        // A mutable copy of the whole source, so the result has the same size and its pixels can be set.
        Bitmap copy = source.copy(Bitmap.Config.ARGB_8888, true);
        for (int indexJ = 0; indexJ < copy.getWidth(); indexJ++) {
            for (int indexK = 0; indexK < copy.getHeight(); indexK++) {
                // Only exact matches with Color.TRANSPARENT change. Partly transparent pixels keep
                // their value.
                if (copy.getPixel(indexJ, indexK) == Color.TRANSPARENT) {
                    copy.setPixel(indexJ, indexK, Color.WHITE);
                }
            }
        }
        return copy;
    }
}
