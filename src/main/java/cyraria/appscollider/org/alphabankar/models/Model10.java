/*
 * Loads the mesh stored in the Model010 subfolder of the external cache directory and hands it to
 * callers through the MeshObject interface. The constructor runs four readers, each opening one
 * .bin file and reading it once into a direct ByteBuffer sized for a fixed element count. Each
 * reader copies the big-endian values into an array and stores the result of the inherited
 * fillBuffer. Vertex and index readers also record the counts the getters return. If a reader
 * catches an IOException it prints it, and its buffer stays null and any count it sets stays 0.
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

public class Model10 extends MeshObject {
    private Context mContext;
    private static final String MAIN_DIRECTORY = "Model010";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    public Model10(Context context) {
        // Assigned first because every reader builds its file path from mContext.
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
            // 154824 floats. The integer division below gives 51608 vertices.
            float[] VERTICES = new float[154824];
            // Mode "rw" creates the file empty when it is missing but its folder exists. The array
            // then stays all zero and no IOException is raised.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/vertices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            // allocateDirect keeps the bytes outside the Java heap; like allocate, it starts in
            // big-endian order, which asFloatBuffer follows.
            ByteBuffer buf_in = ByteBuffer.allocateDirect(4 * VERTICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            // rewind leaves the limit at capacity, so get can fill all 154824 floats even after a
            // short read.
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
            // 103216 floats is two per vertex: 51608 * 2.
            float[] TEXT_COORDS = new float[103216];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/textcoords.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocateDirect(4 * TEXT_COORDS.length);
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
            // Sized like the vertex array, one normal of three floats per vertex.
            float[] NORMALS = new float[154824];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/normals.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocateDirect(4 * NORMALS.length);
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
            // indicesNumber reports all 98394 ints, whatever the file actually held.
            int[] INDICES = new int[98394];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir() + "/" + MAIN_DIRECTORY + "/indices.bin", "rw");
            FileChannel inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocateDirect(4 * INDICES.length);
            buf_in.clear();
            inChannel.read(buf_in);
            buf_in.rewind();
            // asIntBuffer views the same bytes as big-endian 4-byte ints; 98394 / 3 = 32798, the
            // triangle count if indices come three per triangle.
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
        // Number of ints in the index array, not triangles; 0 if setIndices failed.
        return indicesNumber;
    }


    @Override
    public int getNumObjectVertex() {
        return verticesNumber;
    }


    @Override
    public Buffer getBuffer(BUFFER_TYPE bufferType) {
        // Null for any type not listed in the switch, and for a buffer whose reader failed.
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
