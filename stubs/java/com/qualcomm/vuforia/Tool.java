/*
 * Stand-in for the Vuforia AR SDK (com.qualcomm.vuforia), which is not served as a library. It
 * simulates the engine and its camera device: the camera sees the image target named by the system
 * property vuforia.target (for example 003). The README names it.
 */
package com.qualcomm.vuforia;

public final class Tool {
    private Tool() {
    }

    /**
     * The 3x4 row-major pose as a 4x4 column-major OpenGL matrix.
     */
    public static Matrix44F convertPose2GLMatrix(Matrix34F pose) {
        float[] p = pose.getData();
        float[] gl = new float[16];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 4; col++) {
                gl[col * 4 + row] = p[row * 4 + col];
            }
        }
        gl[15] = 1.0f;
        Matrix44F matrix = new Matrix44F();
        matrix.setData(gl);
        return matrix;
    }
}
