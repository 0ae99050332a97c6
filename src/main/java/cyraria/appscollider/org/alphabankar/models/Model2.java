/*
 * Reads the Model002 mesh from four binary files under the external cache directory and serves it
 * through the MeshObject getters. The constructor invokes one reader per file. Each reader opens
 * its file and does one read into a heap ByteBuffer whose size comes from a hard-coded element
 * count. It then converts the big-endian bytes to floats or ints, copies them into an array, and
 * keeps the buffer that the inherited fillBuffer returns. Vertex and index readers also store
 * counts. A caught IOException is printed only, so that buffer remains null and any count it sets
 * remains 0.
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

public class Model2 extends MeshObject
{
    private Context mContext;
    private static final String MAIN_DIRECTORY = "Model002";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    public Model2(Context context)
    {
        // Needed before the four readers, which all build paths from mContext.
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
            // 60444 * 3 / 4 = 45333 floats, which verticesNumber turns into 15111 vertices.
            float[] VERTICES = new float[60444 * 3 / 4];
            // "rw" creates the file empty if it is absent and its folder exists. The read then
            // returns no bytes and the array stays zero.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * VERTICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            // rewind, not flip, keeps the limit at capacity so fb.get can fill all 45333 floats
            // after a short read instead of throwing.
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
            // 30222 floats of texture coordinates, one u,v pair per vertex.
            float[] TEXT_COORDS = new float[30222];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/textcoords.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            // 4 * 30222 = 120888 bytes are requested from textcoords.bin; any extra bytes in the
            // file are ignored.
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
            // Same 45333 floats as the vertices, three per vertex.
            float[] NORMALS = new float[60444 * 3 / 4];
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
            // 49148 * 3 / 4 = 36861 indices, three for each of 12287 triangles.
            int[] INDICES = new int[49148 * 3 / 4];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * INDICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            // The same bytes viewed as big-endian 4-byte ints.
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
    public int getNumObjectIndex()
    {
        // 36861 after setIndices succeeds, else 0.
        return indicesNumber;
    }


    @Override
    public int getNumObjectVertex()
    {
        // 15111 after setVerts succeeds, else 0.
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType)
    {
        // Remains null for an unlisted type or a reader that failed; a null bufferType throws
        // NullPointerException at the switch.
        Buffer result = null;
        switch (bufferType)
        {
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
