/*
 * Loads one mesh from four binary files in the Model008 folder of the app's external cache
 * directory and serves them through the MeshObject buffer accessors. The constructor reads
 * vertices, texture coordinates, normals and indices in that order. Each loader reads the raw
 * bytes into a ByteBuffer, views them as floats or ints, copies them into a fixed-size array and
 * passes that array to the inherited fillBuffer. The getters only return what the constructor
 * stored, so a file whose read throws leaves its buffer null and, for vertices or indices, its
 * count at 0.
 */
package cyraria.appscollider.org.alphabankar.models;

import cyraria.appscollider.org.alphabankar.vuforia.MeshObject;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;

public class Model8 extends MeshObject {

    /**
     * Subfolder of the external cache directory that holds this model's vertices, textcoords,
     * normals and indices .bin files.
     */
    private static final String MAIN_DIRECTORY = "Model008";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;

    /**
     * Set only after the index file is read; stays 0 if that read throws.
     */
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    private Context mContext;

    /**
     * All four files are read synchronously here, so construction does file I/O on the calling
     * thread.
     */
    public Model8(Context context) {
        mContext = context;
        setVerts();
        setTexCoords();
        setNorms();
        setIndices();
    }

    private void setVerts()
    {
        try {
            // 113415 floats is 37805 vertices of x, y and z; the size is fixed, not taken from the
            // file.
            float[] VERTICES= new float[113415];

            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir()+"/"+MAIN_DIRECTORY+"/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();

            // 453660 bytes is 113415 floats times 4 bytes each. ByteBuffer.allocate uses
            // big-endian order, so the floats are read as big-endian.
            ByteBuffer buf_in = ByteBuffer.allocate(453660);
            buf_in.clear();


            // Only one read call is made and its returned count is not used; any bytes not read
            // stay zero, so those trailing values come out as 0.
            inChannel.read(buf_in);
            // The read left the position at the end of the data; asFloatBuffer views from the
            // current position, so without the rewind the view could hold too few floats and get
            // would throw.
            buf_in.rewind();

            FloatBuffer fb = buf_in.asFloatBuffer();

            fb.get(VERTICES);

            inChannel.close();


            mVerticesBuffer = fillBuffer(VERTICES);
            // Three floats per vertex: 113415 / 3 = 37805.
            verticesNumber = VERTICES.length / 3;

            buf_in.clear();

        } catch (IOException e) {
            // On failure mVerticesBuffer stays null and verticesNumber stays 0.
            e.printStackTrace();
        }
    }

    private void setTexCoords()
    {
        try {
            // 75610 values is two per vertex for the 37805 vertices, read from 302440 bytes (75610
            // x 4).
            float[] TEXT_COORDS = new float[75610];

            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/textcoords.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(302440);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            FloatBuffer fb = buf_in.asFloatBuffer();
            fb.get(TEXT_COORDS);
            inChannel.close();
            mTextCoordinatesBuffer = fillBuffer(TEXT_COORDS);
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setNorms()
    {
        try {
            // Same count as the vertices: one x, y, z normal per vertex.
            float[] NORMALS = new float[113415];

            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/normals.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(453660);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            FloatBuffer fb = buf_in.asFloatBuffer();
            fb.get(NORMALS);
            inChannel.close();
            mNormalsBuffer = fillBuffer(NORMALS);
            buf_in.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setIndices()
    {
        try {
            // 64791 ints read from 259164 bytes (64791 x 4); asIntBuffer reads them big-endian
            // like the floats.
            int[] INDICES = new int[64791];

            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(259164);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            IntBuffer fb = buf_in.asIntBuffer();
            fb.get(INDICES);
            inChannel.close();

            mIndicesBuffer = fillBuffer(INDICES);
            // The count is the number of ints read, which getNumObjectIndex reports.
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
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType) {
        // Stays null for an unmatched type or for a buffer whose file failed to load.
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
