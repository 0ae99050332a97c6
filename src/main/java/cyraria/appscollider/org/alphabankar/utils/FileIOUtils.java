package cyraria.appscollider.org.alphabankar.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIOUtils {
    private static final String TAG = "FileIOUtils";

    /**
     * Copies the asset folder/fileName to the same path under the external cache folder, where the
     * models read it. A failure is logged and the file skipped.
     */
    public static void copyAssets(Context context, String folder, String fileName) {
        File dir = new File(context.getExternalCacheDir(), folder);
        dir.mkdirs();
        try {
            InputStream in = context.getAssets().open(folder + "/" + fileName);
            OutputStream out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
        } catch (IOException e) {
            Log.e(TAG, "Could not copy " + folder + "/" + fileName, e);
        }
    }
}
