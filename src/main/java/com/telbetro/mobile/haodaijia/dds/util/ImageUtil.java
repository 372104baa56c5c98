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
        for (int x = 0; x < copy.getWidth(); x++) {
            for (int y = 0; y < copy.getHeight(); y++) {
                // Only exact matches with Color.TRANSPARENT change. Partly transparent pixels keep
                // their value.
                if (copy.getPixel(x, y) == Color.TRANSPARENT) {
                    copy.setPixel(x, y, Color.WHITE);
                }
            }
        }
        return copy;
    }
}
