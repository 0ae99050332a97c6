/*
 * Draws one of twelve textured 3D models over the camera video, placed on whichever image target
 * the tracker reports. GLSurfaceView callbacks drive it: surface creation builds the meshes and
 * shader program, and each frame allowed by mIsActive draws the video background and then a model
 * for each tracked result. The texture list set from outside is shared state that frames load,
 * upload and empty in turn as the target changes, so a new target is drawn only after a few
 * frames. Rotation angles written from other threads are applied to the model and reset when the
 * target index changes. Load and detection events go to the owning fragment through IHandler.
 */
package cyraria.appscollider.org.alphabankar.renderer;

import cyraria.appscollider.org.alphabankar.interfaces.IHandler;
import cyraria.appscollider.org.alphabankar.models.Model1;
import cyraria.appscollider.org.alphabankar.models.Model10;
import cyraria.appscollider.org.alphabankar.models.Model11;
import cyraria.appscollider.org.alphabankar.models.Model12;
import cyraria.appscollider.org.alphabankar.models.Model2;
import cyraria.appscollider.org.alphabankar.models.Model3;
import cyraria.appscollider.org.alphabankar.models.Model4;
import cyraria.appscollider.org.alphabankar.models.Model5;
import cyraria.appscollider.org.alphabankar.models.Model6;
import cyraria.appscollider.org.alphabankar.models.Model7;
import cyraria.appscollider.org.alphabankar.models.Model8;
import cyraria.appscollider.org.alphabankar.models.Model9;
import cyraria.appscollider.org.alphabankar.vuforia.MeshObject;
import cyraria.appscollider.org.alphabankar.vuforia.SampleApplicationSession;
import cyraria.appscollider.org.alphabankar.vuforia.SampleUtils;
import cyraria.appscollider.org.alphabankar.vuforia.Texture;

import android.app.Fragment;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import com.qualcomm.vuforia.Matrix44F;
import com.qualcomm.vuforia.Renderer;
import com.qualcomm.vuforia.State;
import com.qualcomm.vuforia.Tool;
import com.qualcomm.vuforia.Trackable;
import com.qualcomm.vuforia.TrackableResult;
import com.qualcomm.vuforia.Vuforia;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AlphaRenderer implements GLSurfaceView.Renderer {

    // Shader program and its attribute / uniform handles
    private int shaderProgramID;
    /**
     * Attribute handles of the current program, looked up in initRendering and again in addTexture
     * each time the program is rebuilt.
     */
    private int vertexHandle;
    private int normalHandle;
    private int textureCoordHandle;
    private int mvpMatrixHandle;
    private int texSampler2DHandle;
    // Constants:

    private static final float OBJECT_SCALE_FLOAT = 9.0f; // Model Position and Size

    // Reference to main Activity Fragment:
    private Fragment mFragment;

    /**
     * Vuforia renderer singleton, obtained in initRendering, which runs from onSurfaceCreated
     * before any frame is drawn.
     */
    private Renderer mRenderer;
    /**
     * Accumulated rotation in degrees about the model's X and Y axes, applied in renderFrame. They
     * are volatile so the GL thread sees writes made by the setters on other threads, and they are
     * zeroed when a different target index is seen.
     */
    public volatile float mAngleX = 0.0f, mAngleY = 0.0f;

    /**
     * The same object as mFragment, viewed through the interface that receives model-loaded and
     * target-detected events.
     */
    private IHandler mHandler;

    /**
     * Supplies the projection matrix used for every model and receives the surface lifecycle
     * calls.
     */
    private SampleApplicationSession vuforiaAppSession;

    /**
     * Current index for detecting state changes
     */
    private int mLastIndex = -1;

    /**
     * Models to use
     */
    private MeshObject[] mModels = new MeshObject[12];

    /**
     * Must be set through setTextures before any frame with a tracked result, since renderFrame
     * reads its size then. Only element 0 is bound when drawing.
     */
    private Vector<Texture> mTextures;

    /**
     * While false, onDrawFrame returns at once, so the frame is neither cleared nor passed through
     * Vuforia's begin/end section.
     */
    public boolean mIsActive = false;

    public AlphaRenderer(Fragment fragment, SampleApplicationSession session) {
        mFragment = fragment;
        vuforiaAppSession = session;
        // The fragment must implement IHandler to receive renderer events
        try {
            // The cast fails fast in the constructor rather than on the GL thread at the first
            // event.
            mHandler = (IHandler) mFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(mFragment
                    + " must implements IHandler");

        }
    }

    // Store the angle of rotation. Synchronized with the reset on a target switch, so that neither
    // write is lost.
    public synchronized void setAngleX(float angle) {
        // Adds to the stored angle rather than replacing it, so callers pass increments: calls
        // with 5 and then -2 leave the angle at 3 degrees.
        mAngleX += angle;
    }

    public synchronized void setAngleY(float angle) {
        mAngleY += angle;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mIsActive)
            return;
        renderFrame();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL objects are created before the session is told the surface exists.
        initRendering();
        vuforiaAppSession.onSurfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        vuforiaAppSession.onSurfaceChanged(width, height);
    }

    // Function for initializing the rendered view.
    private void initRendering() {
        // All twelve meshes are built up front. Slot n-1 holds ModelN, matching the indices 0 to
        // 11 that getTextureIndex returns.
        mModels[0] = new Model1(mFragment.getActivity());
        mModels[1] = new Model2(mFragment.getActivity());
        mModels[2] = new Model3(mFragment.getActivity());
        mModels[3] = new Model4(mFragment.getActivity());
        mModels[4] = new Model5(mFragment.getActivity());
        mModels[5] = new Model6(mFragment.getActivity());
        mModels[6] = new Model7(mFragment.getActivity());
        mModels[7] = new Model8(mFragment.getActivity());
        mModels[8] = new Model9(mFragment.getActivity());
        mModels[9] = new Model10(mFragment.getActivity());
        mModels[10] = new Model11(mFragment.getActivity());
        mModels[11] = new Model12(mFragment.getActivity());

        // Reports success to the fragment as soon as the meshes exist, before the shader program
        // is compiled.
        mRenderer = Renderer.getInstance();

        //notify fragment
        mHandler.onModelsLoaded(true);

        // The clear colour is fully transparent when Vuforia needs an alpha channel and opaque
        // black otherwise.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f
                : 1.0f);

        // The vertex shader moves each position by the combined matrix and passes texture
        // coordinates through. The fragment shader colours pixels from the bound texture alone, so
        // normals are supplied but do not change the output.
        shaderProgramID = SampleUtils.createProgramFromShaderSrc(
                " \n\nattribute vec4 vertexPosition; \nattribute vec4 vertexNormal; \nattribute vec2 vertexTexCoord; \n\nvarying vec2 texCoord; \nvarying vec4 normal; \n\nuniform mat4 modelViewProjectionMatrix; \n\nvoid main() \n{ \n   gl_Position = modelViewProjectionMatrix * vertexPosition; \n   normal = vertexNormal; \n   texCoord = vertexTexCoord; \n} \n",
                " \n\nprecision mediump float; \n \nvarying vec2 texCoord; \nvarying vec4 normal; \n \nuniform sampler2D texSampler2D; \n \nvoid main() \n{ \n   gl_FragColor = texture2D(texSampler2D, texCoord); \n} \n");

        vertexHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexPosition");
        normalHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexNormal");
        textureCoordHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexTexCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(shaderProgramID,
                "modelViewProjectionMatrix");
        texSampler2DHandle = GLES20.glGetUniformLocation(shaderProgramID,
                "texSampler2D");
    }

    /**
     * Runs on the GL thread for every active frame: clear, open the Vuforia section, draw the
     * video, then handle each trackable result in order, and finally close the section.
     */
    public void renderFrame() {
        // Clear color and depth buffer
        SampleUtils.checkGLError("Before Render Frame");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT);

        // Get the state from Vuforia and mark the beginning of a rendering
        // section
        State state = mRenderer.begin();

        // Explicitly render the Video Background
        mRenderer.drawVideoBackground();

        // Depth testing is on only while models are drawn, and it is turned off again before the
        // section ends.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The winding order is flipped when the video background is mirrored.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // Check the reflection (1 = reflection on)
        if (Renderer.getInstance().getVideoBackgroundConfig().getReflection() == 1)
            GLES20.glFrontFace(GLES20.GL_CW); // Front camera

        else
            GLES20.glFrontFace(GLES20.GL_CCW); // Back camera

        // Each frame with no results reports "no building" with index -1. A frame with results
        // reports nothing until a model is actually drawn.
        int numTrackables = state.getNumTrackableResults();
        if (numTrackables <= 0) {
            mHandler.onBuildingDetected(false, -1);
        }

        for (int tIdx = 0; tIdx < numTrackables; tIdx++) {
            SampleUtils.checkGLError("Detect Trackable");
            // Get the trackable
            TrackableResult result = state.getTrackableResult(tIdx);
            Trackable trackable = result.getTrackable();

            printUserData(trackable);

            // The target's user data must be a numeric string; any other value makes the cast or
            // parseInt throw on the GL thread.
            int mIndex = Integer.parseInt((String) trackable.getUserData());

            //Load texture
            if (mTextures.size() > 0) {

                // A first detection takes several frames. With user data "3": frame 1 finds the
                // list empty and loads model_003. Frame 2 sees mLastIndex -1, not 3, so it resets
                // the angles and deletes the texture. Frame 3 reloads it. Frame 4 draws.
                if (mLastIndex != mIndex) {
                    // Locks the same monitor as the setters, so a rotation added concurrently is
                    // not merged into a half-done reset.
                    synchronized (this) {
                        mAngleX = 0.0f;
                        mAngleY = 0.0f;
                    }
                    mLastIndex = mIndex;

                    //Delete old texture(s)
                    GLES20.glDeleteTextures(mTextures.size(), mTextures.get(0).mTextureID, 0);
                    // Emptying the list sends the next frame down the addTexture branch for the
                    // new index.
                    mTextures.clear();

                    // Skip drawing this frame, but still close the rendering section
                    break;
                }
                //Send activity events
                mHandler.onBuildingDetected(true, mIndex);

                // Converts the tracked pose into a column-major 4x4 OpenGL model-view matrix.
                Matrix44F modelViewMatrix_Vuforia = Tool
                        .convertPose2GLMatrix(result.getPose());
                float[] modelViewMatrix = modelViewMatrix_Vuforia.getData();

                // The mesh is picked from the trackable's name, while the texture came from its
                // user data; an unrecognised name falls back to mesh 0.
                int textureIndex = getTextureIndex(trackable.getName());

                // set the scale
                float[] modelViewProjection = new float[16];
                // The calls post-multiply, so vertices are first scaled by 9, then rotated about
                // Y, then about X, and then moved 9 units along the target's Z axis. A vertex at
                // (1,0,0) becomes (9,0,0) before the rotations.
                Matrix.translateM(modelViewMatrix, 0, 0.0f, 0.0f,
                        OBJECT_SCALE_FLOAT);
                Matrix.rotateM(modelViewMatrix, 0, mAngleX, 1, 0, 0);
                Matrix.rotateM(modelViewMatrix, 0, mAngleY, 0, 1, 0);
                Matrix.scaleM(modelViewMatrix, 0, OBJECT_SCALE_FLOAT,
                        OBJECT_SCALE_FLOAT, OBJECT_SCALE_FLOAT);
                // MVP = projection × model-view, the matrix the vertex shader uses.
                Matrix.multiplyMM(modelViewProjection, 0, vuforiaAppSession
                        .getProjectionMatrix().getData(), 0, modelViewMatrix,
                        0);

                SampleUtils.checkGLError("Initialise Matrix");

                // The current program is selected here because addTexture may have replaced it
                // since the last frame.
                GLES20.glUseProgram(shaderProgramID);

                // The meshes are tightly packed (stride 0): three floats per position and normal,
                // and two per texture coordinate.
                GLES20.glVertexAttribPointer(vertexHandle, 3, GLES20.GL_FLOAT,
                        false, 0, mModels[textureIndex].getVertices());
                GLES20.glVertexAttribPointer(normalHandle, 3, GLES20.GL_FLOAT,
                        false, 0, mModels[textureIndex].getNormals());
                GLES20.glVertexAttribPointer(textureCoordHandle, 2,
                        GLES20.GL_FLOAT, false, 0, mModels[textureIndex].getTexCoords());

                SampleUtils.checkGLError("Vertex Pointers");

                GLES20.glEnableVertexAttribArray(vertexHandle);
                GLES20.glEnableVertexAttribArray(normalHandle);
                GLES20.glEnableVertexAttribArray(textureCoordHandle);

                SampleUtils.checkGLError("Enables Arrays");

                //clear texture from OpenGL
                GLES20.glDeleteTextures(1, new int[]{0}, 0);

                SampleUtils.checkGLError("Delete Textures");


                //add texture in OpenGL
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

                // Only the first texture in the list is bound, whichever model is being drawn.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures.get(0).mTextureID[0]);

                // Points the sampler at texture unit 0, the unit activated just above.
                GLES20.glUniform1i(texSampler2DHandle, 0 /*GL_TEXTURE0*/);
                SampleUtils.checkGLError("Bind texture");

                GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false,
                        modelViewProjection, 0);
                // Indices are 16-bit unsigned shorts, so a mesh can address at most 65536
                // vertices.
                GLES20.glDrawElements(GLES20.GL_TRIANGLES,
                        mModels[textureIndex].getNumObjectIndex(),
                        GLES20.GL_UNSIGNED_SHORT,
                        mModels[textureIndex].getIndices());

                SampleUtils.checkGLError("Draw Elements");

                // Disabling the arrays returns attribute state to how it was before the model was
                // drawn.
                GLES20.glDisableVertexAttribArray(vertexHandle);
                GLES20.glDisableVertexAttribArray(normalHandle);
                GLES20.glDisableVertexAttribArray(textureCoordHandle);

                SampleUtils.checkGLError("Render Frame");
            } else {
                addTexture(mIndex);
            }
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Also reached after the break on a target switch, so every begin is matched by an end.
        mRenderer.end();
    }

    /**
     * Logs the raw user data for each result, every frame, with an empty tag.
     */
    private void printUserData(Trackable trackable) {
        String userData = (String) trackable.getUserData();
        Log.d("", "userData: " + userData);
    }

    public void setTextures(Vector<Texture> textures) {
        mTextures = textures;
    }

    /**
     * Accepts both three-digit and four-digit names for targets 1 to 12. Any other name, such as
     * "013", returns 0.
     */
    private int getTextureIndex(String trackableName) {
        int textureIndex = 0;
        if (trackableName.equals("001") || trackableName.equals("0001")) {
            textureIndex = 0;
        } else if (trackableName.equals("002") || trackableName.equals("0002")) {
            textureIndex = 1;
        } else if (trackableName.equals("003") || trackableName.equals("0003")) {
            textureIndex = 2;
        } else if (trackableName.equals("004") || trackableName.equals("0004")) {
            textureIndex = 3;
        } else if (trackableName.equals("005") || trackableName.equals("0005")) {
            textureIndex = 4;
        } else if (trackableName.equals("006") || trackableName.equals("0006")) {
            textureIndex = 5;
        } else if (trackableName.equals("007") || trackableName.equals("0007")) {
            textureIndex = 6;
        } else if (trackableName.equals("008") || trackableName.equals("0008")) {
            textureIndex = 7;
        } else if (trackableName.equals("009") || trackableName.equals("0009")) {
            textureIndex = 8;
        } else if (trackableName.equals("010") || trackableName.equals("0010")) {
            textureIndex = 9;
        } else if (trackableName.equals("011") || trackableName.equals("0011")) {
            textureIndex = 10;
        } else if (trackableName.equals("012") || trackableName.equals("0012")) {
            textureIndex = 11;
        }
        return textureIndex;
    }

    // Loads the texture for the given model index, uploads it to OpenGL
    // and rebuilds the shader program

    private void addTexture(int index) {

        // User data 1 to 12 selects the matching asset. Any other value adds nothing, so the list
        // stays empty and the next frame calls this again.
        switch (index) {
            case 1:
                mTextures.add(Texture.loadTextureFromApk("Model001/model_001_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 2:
                mTextures.add(Texture.loadTextureFromApk("Model002/model_002_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 3:
                mTextures.add(Texture.loadTextureFromApk("Model003/model_003_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 4:
                mTextures.add(Texture.loadTextureFromApk("Model004/model_004_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 5:
                mTextures.add(Texture.loadTextureFromApk("Model005/model_005_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 6:
                mTextures.add(Texture.loadTextureFromApk("Model006/model_006_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 7:
                mTextures.add(Texture.loadTextureFromApk("Model007/model_007_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 8:
                mTextures.add(Texture.loadTextureFromApk("Model008/model_008_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 9:
                mTextures.add(Texture.loadTextureFromApk("Model009/model_009_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 10:
                mTextures.add(Texture.loadTextureFromApk("Model010/model_010_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 11:
                mTextures.add(Texture.loadTextureFromApk("Model011/model_011_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
            case 12:
                mTextures.add(Texture.loadTextureFromApk("Model012/model_012_1024.png",
                        mFragment.getActivity().getAssets()));
                break;
        }
        // Each texture still in the list gets a fresh GL name and upload. After a switch the list
        // holds only the newly loaded one.
        for (Texture t : mTextures) {
            if (t != null) {
                GLES20.glGenTextures(1, t.mTextureID, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t.mTextureID[0]);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        t.mWidth, t.mHeight, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, t.mData);
                // Releases the pixel buffer once GL holds its own copy of the image.
                t.mData = null;
            }
        }

        // Attribute and uniform locations belong to a program, so they are queried again for the
        // new program. The previous program is deleted first.
        GLES20.glDeleteProgram(shaderProgramID);
        // The new program uses the same shader sources as initRendering.
        shaderProgramID = SampleUtils.createProgramFromShaderSrc(
                " \n\nattribute vec4 vertexPosition; \nattribute vec4 vertexNormal; \nattribute vec2 vertexTexCoord; \n\nvarying vec2 texCoord; \nvarying vec4 normal; \n\nuniform mat4 modelViewProjectionMatrix; \n\nvoid main() \n{ \n   gl_Position = modelViewProjectionMatrix * vertexPosition; \n   normal = vertexNormal; \n   texCoord = vertexTexCoord; \n} \n",
                " \n\nprecision mediump float; \n \nvarying vec2 texCoord; \nvarying vec4 normal; \n \nuniform sampler2D texSampler2D; \n \nvoid main() \n{ \n   gl_FragColor = texture2D(texSampler2D, texCoord); \n} \n");

        vertexHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexPosition");
        normalHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexNormal");
        textureCoordHandle = GLES20.glGetAttribLocation(shaderProgramID,
                "vertexTexCoord");
        mvpMatrixHandle = GLES20.glGetUniformLocation(shaderProgramID,
                "modelViewProjectionMatrix");
        texSampler2DHandle = GLES20.glGetUniformLocation(shaderProgramID,
                "texSampler2D");
    }
}
