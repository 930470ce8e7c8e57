/*
 * Builds an axis-aligned box centered on the origin, packs its eight corners and 36 triangle
 * indices into direct buffers once in the constructor, and draws it at a movable position by
 * translating the GL matrix around the draw call.
 */
package com.lorrerel.virtualreality.renderable.predefined;

import com.lorrerel.utilities.MathVector;
import com.lorrerel.virtualreality.renderable.Renderable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Block implements Renderable
{
    /**
     * Eight corners of three coordinates each; corner n starts at offset 3n.
     */
    private float[] vertices;
    private byte[] indices;
    private FloatBuffer vertexBuffer;
    private ByteBuffer indexBuffer;

    private MathVector position;

    /**
     * halfDiagonal is the center-to-face distance per axis, so (1,2,3) yields a 2 by 4 by 6 box.
     */
    public Block(MathVector halfDiagonal)
    {
        vertices = new float[24];
        // Triangle list indices, two triangles per face; entries not set below stay 0, which is
        // corner 0.
        indices = new byte[36];
        indices[0] = 4;
        indices[1] = 5;
        indices[2] = 6;
        indices[3] = 6;
        indices[4] = 5;
        indices[5] = 7;
        indices[6] = 6;
        indices[7] = 7;
        indices[8] = 2;
        indices[9] = 2;
        indices[10] = 7;
        indices[11] = 3;
        indices[12] = 2;
        indices[13] = 3;
        indices[16] = 3;
        indices[17] = 1;
        indices[19] = 1;
        indices[20] = 4;
        indices[21] = 4;
        indices[22] = 1;
        indices[23] = 5;
        indices[24] = 5;
        indices[25] = 1;
        indices[26] = 7;
        indices[27] = 7;
        indices[28] = 1;
        indices[29] = 3;
        indices[31] = 4;
        indices[32] = 2;
        indices[33] = 2;
        indices[34] = 4;
        indices[35] = 6;
        position = new MathVector(0.0f, 0.0f, 0.0f);
        // z is outermost and x innermost, so a corner's number is 4 for +z, plus 2 for +y, plus 1
        // for +x; corner 0 is (-x,-y,-z) and corner 7 is (+x,+y,+z).
        int counter = 0;
        for(int z = -1; z <= 1; z+=2) {
            float z_coord;
            if(z == -1)
                z_coord = -halfDiagonal.z;
            else
                z_coord = halfDiagonal.z;
            for(int y = -1; y <= 1; y+=2) {
                float y_coord;
                if(y == -1)
                    y_coord = -halfDiagonal.y;
                else
                    y_coord = halfDiagonal.y;
                for(int x = -1; x <= 1; x+=2) {
                    float x_coord;
                    if(x == -1)
                        x_coord = -halfDiagonal.x;
                    else
                        x_coord = halfDiagonal.x;
                    vertices[counter] = x_coord;
                    vertices[counter+1] = y_coord;
                    vertices[counter+2] = z_coord;
                    counter += 3;
                }
            }

        }

        // Four bytes per float, in native byte order, in a direct buffer that GL can read.
        ByteBuffer vbb = ByteBuffer.allocateDirect(
                vertices.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        vertexBuffer = vbb.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        indexBuffer = ByteBuffer.allocateDirect(indices.length);
        indexBuffer.put(indices);
        // Rewinding makes remaining() in render report all 36 indices.
        indexBuffer.position(0);
    }

    public void setPosition(MathVector position)
    {
        // Keeps the caller's object itself, so the float overload later writes into that same
        // vector.
        this.position = position;
    }

    public void setPosition(float x, float y, float z)
    {
        position.x = x;
        position.y = y;
        position.z = z;
    }

    public MathVector getPosition()
    {
        return position;
    }

    @Override
    public void render(GL10 gl)
    {
        // Triangles wound clockwise on screen count as front faces.
        gl.glFrontFace(gl.GL_CW);

        gl.glVertexPointer(3, gl.GL_FLOAT, 0, vertexBuffer);
        gl.glEnableClientState(gl.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, gl.GL_FLOAT, 0, vertexBuffer);

        // Undoing the translation after drawing stops the offset from building up on the matrix
        // across frames and later objects.
        gl.glTranslatef(position.x, position.y, position.z);
        gl.glDrawElements(gl.GL_TRIANGLES, indexBuffer.remaining(),
                gl.GL_UNSIGNED_BYTE, indexBuffer);
        gl.glTranslatef(-position.x, -position.y, -position.z);
        gl.glDisableClientState(gl.GL_VERTEX_ARRAY);
    }
}
