/*
 * Loads one textured mesh from four binary files in the Model001 subfolder of the app's external
 * cache directory and exposes it through the MeshObject interface. The constructor reads vertices,
 * texture coordinates, normals and indices in turn. Each reader fills a fixed-size Java array from
 * big-endian 4-byte values, passes it to the inherited fillBuffer, and stores the result in its
 * own field. The vertex and index readers also set the counts that the getters report. A reader
 * that hits an IOException prints it, leaves its buffer null and, for the two counted readers,
 * leaves its count at 0.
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

public class Model1 extends MeshObject
{
    private Context mContext;
    private static final String MAIN_DIRECTORY = "Model001";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    public Model1(Context context)
    {
        // mContext must be set before the readers run, since each builds its file path from
        // getExternalCacheDir().
        mContext = context;
        setVerts();
        setTexCoords();
        setNorms();
        setIndices();
    }

    private void setVerts() {
        try {
            // 241356 * 3 / 4 = 181017 floats, three per vertex, so verticesNumber below becomes
            // 60339.
            float[] VERTICES = new float[241356 * 3 / 4];
            // In "rw" mode a missing file is created empty when its folder exists. The read then
            // returns no bytes and the array stays all zero, and no IOException is thrown.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * VERTICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            // rewind, unlike flip, keeps the limit at capacity, so fb.get can fill the whole array
            // even when fewer bytes were read.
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

    private void setTexCoords() {
        try {
            // 160904 * 3 / 4 = 120678 floats, two per vertex for the 60339 vertices.
            float[] TEXT_COORDS = new float[160904 * 3 / 4];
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

    private void setNorms() {
        try {
            float[] NORMALS = new float[241356 * 3 / 4];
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

    private void setIndices() {
        try {
            // 129824 * 3 / 4 = 97368 indices, three for each of 32456 triangles.
            int[] INDICES = new int[129824 * 3 / 4];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(4 * INDICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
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
        // Set only by setIndices; stays 0 if reading indices.bin failed.
        return indicesNumber;
    }


    @Override
    public int getNumObjectVertex()
    {
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType)
    {
        // Stays null for any type not listed and for a buffer whose reader failed.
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
