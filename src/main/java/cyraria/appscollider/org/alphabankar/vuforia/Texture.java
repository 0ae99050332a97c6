/*
 * Decodes an image from the app's assets with BitmapFactory and repacks its pixels into a direct,
 * native-order buffer of RGBA bytes, four per pixel, row by row from the top, along with the width
 * and height. mTextureID is a one-slot array so that glGenTextures can write a name into it. It
 * holds 0 until then.
 */
package cyraria.appscollider.org.alphabankar.vuforia;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An image's RGBA bytes, ready for glTexImage2D, and the GL name it gets.
 */
public class Texture {
    public int mWidth;
    public int mHeight;
    public Buffer mData;
    public int[] mTextureID = new int[1];

    /**
     * Null, logged, when the asset can't be read.
     */
    public static Texture loadTextureFromApk(String fileName, AssetManager assets) {
        Bitmap bitmap;
        try {
            InputStream in = assets.open(fileName, AssetManager.ACCESS_BUFFER);
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            Log.e("Texture", "Failed to load texture " + fileName, e);
            return null;
        }
        if (bitmap == null) {
            Log.e("Texture", "Failed to decode texture " + fileName);
            return null;
        }
        Texture texture = new Texture();
        texture.mWidth = bitmap.getWidth();
        texture.mHeight = bitmap.getHeight();
        int[] pixels = new int[texture.mWidth * texture.mHeight];
        bitmap.getPixels(pixels, 0, texture.mWidth, 0, 0, texture.mWidth, texture.mHeight);
        // Allocates 4 bytes per pixel; for example, a 256x256 image takes 262144 bytes.
        ByteBuffer data = ByteBuffer.allocateDirect(pixels.length * 4).order(ByteOrder.nativeOrder());
        for (int pixel : pixels) {
            // getPixels gives packed ARGB ints. These shifts reorder each pixel to R, G, B, A, and
            // each byte cast keeps the low 8 bits.
            data.put((byte) (pixel >>> 16));
            data.put((byte) (pixel >>> 8));
            data.put((byte) pixel);
            data.put((byte) (pixel >>> 24));
        }
        data.rewind();
        texture.mData = data;
        return texture;
    }
}
