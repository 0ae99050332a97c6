package cyraria.appscollider.org.alphabankar.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

/**
 * The OpenGL ES 2 surface that the AR camera screen draws on.
 */
public class MyGLView extends GLSurfaceView {

    public MyGLView(Context context) {
        super(context);
    }

    /**
     * A translucent surface takes an RGBA 8888 config, an opaque one RGB 565, each with the given
     * depth and stencil sizes.
     */
    public void init(boolean translucent, int depth, int stencil) {
        if (translucent) {
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        setEGLContextClientVersion(2);
        if (translucent) {
            setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
        } else {
            setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
        }
    }
}
