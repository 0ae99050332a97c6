/*
 * Supplies the Model012 mesh as a MeshObject, reading vertices, texture coordinates, normals and
 * indices from .bin files in a subfolder of the external cache directory. Each of the four readers
 * called by the constructor performs one channel read into a heap buffer of fixed size. It views
 * the big-endian bytes as floats or ints, copies them into an array, and stores what the inherited
 * fillBuffer returns. The getters then return these fields and two counts. When a reader throws
 * IOException the trace is printed and its field keeps its default of null or 0.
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

public class Model12 extends MeshObject{
    private Context mContext;
    private static final String MAIN_DIRECTORY = "Model012";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    public Model12(Context context) {
        // Set before any reader runs; each resolves its path through
        // mContext.getExternalCacheDir().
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
            // 113970 floats. The integer division below yields 37990 vertices.
            float[] VERTICES = new float[113970];
            // Opening in "rw" creates a missing file empty if its folder exists. The array then
            // stays zero and the catch block is not reached.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * VERTICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            // rewind moves to 0 but keeps the limit at capacity, so fb.get fills all 113970 floats
            // even when the read fell short.
            buf_in.rewind();
            FloatBuffer fb = buf_in.asFloatBuffer();
            fb.get(VERTICES);
            inChannel.close();
            mVerticesBuffer = fillBuffer(VERTICES);
            // Divides the float count by three coordinates per vertex; a length not divisible by
            // three would drop the remainder.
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
            // 75980 = 37990 * 2, two floats per vertex.
            float[] TEXT_COORDS = new float[75980];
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
            // Same size as the vertex array, three floats per vertex.
            float[] NORMALS = new float[113970];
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
            // 67923 ints. indicesNumber reports this size whatever the file holds.
            int[] INDICES = new int[67923];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * INDICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            // Read as big-endian ints; 67923 = 3 * 22641, or 22641 triangles at three indices
            // each.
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
        // Array length from setIndices, 67923 after a successful read, else 0.
        return indicesNumber;
    }


    @Override
    public int getNumObjectVertex() {
        // 113970 / 3 = 37990 after setVerts succeeds, else 0.
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType) {
        // Null for any type outside the four cases and for a buffer whose reader failed.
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
