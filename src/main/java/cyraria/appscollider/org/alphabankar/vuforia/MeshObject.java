/*
 * Base class for meshes. Subclasses supply four buffers by type, plus vertex and index counts, and
 * the convenience getters just ask getBuffer for each type. fillBuffer copies Java arrays into
 * direct, native-order buffers that GL calls can read, then rewinds them so reading starts at
 * position 0.
 */
package cyraria.appscollider.org.alphabankar.vuforia;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A mesh's buffers in native order, as OpenGL reads them.
 */
public abstract class MeshObject {

    public enum BUFFER_TYPE {
        BUFFER_TYPE_VERTEX, BUFFER_TYPE_TEXTURE_COORD, BUFFER_TYPE_NORMALS, BUFFER_TYPE_INDICES
    }

    public abstract Buffer getBuffer(BUFFER_TYPE bufferType);

    public abstract int getNumObjectVertex();

    public abstract int getNumObjectIndex();

    public Buffer getVertices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_VERTEX);
    }

    public Buffer getTexCoords() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_TEXTURE_COORD);
    }

    public Buffer getNormals() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_NORMALS);
    }

    public Buffer getIndices() {
        return getBuffer(BUFFER_TYPE.BUFFER_TYPE_INDICES);
    }

    protected Buffer fillBuffer(float[] array) {
        // Allocates 4 bytes per float. For example, three xyz vertices are 9 floats, which takes
        // 36 bytes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(4 * array.length).order(ByteOrder.nativeOrder());
        for (float value : array) {
            buffer.putFloat(value);
        }
        buffer.rewind();
        return buffer;
    }

    /**
     * The indices as unsigned shorts, since they are drawn as GL_UNSIGNED_SHORT.
     */
    protected Buffer fillBuffer(int[] array) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(2 * array.length).order(ByteOrder.nativeOrder());
        for (int value : array) {
            // The cast keeps only the low 16 bits, so an index above 65535 wraps; 65536 becomes 0.
            buffer.putShort((short) value);
        }
        buffer.rewind();
        return buffer;
    }
}
