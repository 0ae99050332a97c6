/*
 * Builds a MeshObject for the Model011 mesh from four binary files under the app's external cache
 * directory. The constructor calls one reader per file. Each reader reads its file once into a
 * heap ByteBuffer sized for a hard-coded element count, copies the big-endian floats or ints into
 * an array, and keeps what the inherited fillBuffer returns. Only the vertex and index readers set
 * the counts reported by the getters. An IOException is printed and swallowed, leaving that buffer
 * null and any count it would set at 0.
 */
package cyraria.appscollider.org.alphabankar.models;

import cyraria.appscollider.org.alphabankar.vuforia.MeshObject;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

public class Model11 extends MeshObject{
    private Context mContext;
    private static final String MAIN_DIRECTORY = "Model011";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    public Model11(Context context) {
        // Must precede the reader calls, since each reads mContext to locate its file.
        mContext = context;
        setVerts();
        setTexCoords();
        setNorms();
        setIndices();
    }

    /**
     * The method that reads the vertices and stores them
     * in a float buffer.
     */
    private void setVerts() {
        try {
            // 155133 floats. Integer division gives 51711 vertices.
            float[] VERTICES = new float[155133];
            // With "rw" a missing file in an existing folder is created empty. The read then gets
            // no bytes and the array stays zero without throwing.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            // A freshly allocated ByteBuffer is big-endian, so the file must hold big-endian
            // values.
            ByteBuffer buf_in = ByteBuffer.allocate(4 * VERTICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            // rewind keeps the limit at capacity, letting fb.get copy all 155133 floats even after
            // a short read; flip would cap the limit at the bytes read and make get throw.
            buf_in.rewind();
            FloatBuffer fb = buf_in.asFloatBuffer();
            fb.get(VERTICES);
            inChannel.close();
            mVerticesBuffer = fillBuffer(VERTICES);
            verticesNumber = VERTICES.length/3;
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The method that reads the texture coordinates and stores them
     * in a float buffer.
     */
    private void setTexCoords() {
        try {
            // 103422 = 51711 * 2, two texture floats per vertex.
            float[] TEXT_COORDS = new float[103422];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/textcoords.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * TEXT_COORDS.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            buf_in.asFloatBuffer().get(TEXT_COORDS);
            inChannel.close();
            mTextCoordinatesBuffer = fillBuffer(TEXT_COORDS);
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The method that reads the normals and stores them
     * in a float buffer.
     */
    private void setNorms() {
        try {
            // Same length as the vertex array: three normal floats for each of the 51711 vertices.
            float[] NORMALS = new float[155133];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/normals.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * NORMALS.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            buf_in.asFloatBuffer().get(NORMALS);
            inChannel.close();
            mNormalsBuffer = fillBuffer(NORMALS);
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The method that reads the indices and stores them
     * in an integer buffer.
     */
    private void setIndices() {
        try {
            // 82383 ints. indicesNumber reports this size regardless of the file's length.
            int[] INDICES = new int[82383];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * INDICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            // 82383 = 3 * 27461, so three indices per triangle gives 27461 triangles.
            buf_in.asIntBuffer().get(INDICES);
            inChannel.close();
            mIndicesBuffer = fillBuffer(INDICES);
            indicesNumber = INDICES.length;
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getNumObjectIndex() {
        return indicesNumber;
    }


    @Override
    public int getNumObjectVertex() {
        // Equals 155133 / 3 = 51711 after a successful read, else 0.
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType) {
        // Stays null for an unlisted type or a reader that failed; a null bufferType makes the
        // switch throw NullPointerException.
        Buffer result = null;
        switch (bufferType) {
            case BUFFER_TYPE_VERTEX:
                result = mVerticesBuffer;
                break;
            case BUFFER_TYPE_TEXTURE_COORD:
                result = mTextCoordinatesBuffer;
                break;
            case BUFFER_TYPE_NORMALS:
                result = mNormalsBuffer;
                break;
            case BUFFER_TYPE_INDICES:
                result = mIndicesBuffer;
                break;
            default:
                break;
        }
        return result;
    }
}
