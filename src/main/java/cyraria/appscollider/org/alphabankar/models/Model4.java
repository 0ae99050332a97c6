/*
 * Loads one fixed mesh from four raw binary files in the Model004 folder of the app's external
 * cache directory and exposes it through the MeshObject accessors. The constructor runs four
 * independent loaders. Each one reads a known count of big-endian 4-byte values into an array and
 * passes it to the inherited fillBuffer, and getBuffer later returns that result by type. A loader
 * that hits an IOException only prints the trace, which leaves its buffer null and any count it
 * sets at 0.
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

public class Model4 extends MeshObject {
    /**
     * Every file path is built from this folder name, so all four files of this mesh must sit
     * together under getExternalCacheDir().
     */
    private static final String MAIN_DIRECTORY="Model004";

    private Buffer mVerticesBuffer;
    private Buffer mTextCoordinatesBuffer;
    private Buffer mNormalsBuffer;
    private Buffer mIndicesBuffer;
    private int indicesNumber = 0;
    private int verticesNumber = 0;

    private Context mContext;

    /**
     * Loading is synchronous and finishes before the constructor returns; none of the four loaders
     * reads another's result, so their order does not change the data.
     */
    public Model4(Context context) {
        mContext = context;

        setVerts();
        setTexCoords();
        setNorms();
        setIndices();
    }

    private void setVerts() {


        FileChannel inChannel;

        try {
            float[] VERTICES = new float[13551];
            // Mode rw needs write access, and a missing Model004 folder makes this throw
            // FileNotFoundException, which the IOException handler catches.
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir()+ "/"+MAIN_DIRECTORY+"/vertices.bin", "rw");

            inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(54204); //13551*4 bytes
            buf_in.clear();
            inChannel.read(buf_in);

            // The read leaves the position after the bytes it read; rewinding resets it to 0
            // without moving the limit, so the view spans all 54204 bytes.
            buf_in.rewind();
            FloatBuffer fb = buf_in.asFloatBuffer();
            // The view is big-endian by default and holds exactly 54204 / 4 = 13551 floats; if
            // allocation and array length drift apart, get throws BufferUnderflowException, which
            // the IOException handler does not catch.
            fb.get(VERTICES);

            inChannel.close();

            mVerticesBuffer = fillBuffer(VERTICES);

            // Three floats per vertex, integer division: 13551 / 3 = 4517.
            verticesNumber = VERTICES.length / 3;
            buf_in.clear();

        } catch (IOException e) {
            e.printStackTrace();
        }





    }

    private void setTexCoords() {

        FileChannel inChannel;

        try {
            // There are two floats per vertex: 9034 / 2 = 4517, which matches the vertex count
            // setVerts derives.
            float[] TEXT_COORDS = new float[9034];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir()+ "/"+MAIN_DIRECTORY+"/textcoords.bin", "rw");


            inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(36136); //9034*4 bytes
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

    private void setNorms() {
        FileChannel inChannel;

        try {
            // This array has the same 13551 floats as the vertex array, giving one three-component
            // normal for each of the 4517 vertices.
            float[] NORMALS = new float[13551];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir()+ "/"+MAIN_DIRECTORY+"/normals.bin", "rw");



            inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(54204); //13551*4 bytes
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

    private void setIndices() {
        FileChannel inChannel;

        try {
            // 18198 = 3 × 6066; indicesNumber below is taken from this array length.
            int[] INDICES = new int[18198];
            RandomAccessFile rFile = new RandomAccessFile(mContext.getExternalCacheDir()+ "/"+MAIN_DIRECTORY+"/indices.bin", "rw");


            inChannel = rFile.getChannel();
            ByteBuffer buf_in = ByteBuffer.allocate(72792); //18198*4 bytes
            buf_in.clear();
            inChannel.read(buf_in);

            buf_in.rewind();
            // Indices are 4-byte big-endian ints: 72792 / 4 = 18198.
            IntBuffer fb = buf_in.asIntBuffer();


            fb.get(INDICES);

            inChannel.close();

            mIndicesBuffer = fillBuffer(INDICES);
            indicesNumber = INDICES.length;

            buf_in.clear();

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * Yields 18198 once setIndices succeeds, and 0 if it failed.
     */
    @Override
    public int getNumObjectIndex() {
        return indicesNumber;
    }

    @Override
    public int getNumObjectVertex() {
        return verticesNumber;
    }

    /**
     * Returns the field the matching loader set; there is no default branch, so an unmatched type
     * yields null, as does a type whose load failed.
     */
    @Override
    public Buffer getBuffer(MeshObject.BUFFER_TYPE bufferType) {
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
        }
        return result;
    }


}
