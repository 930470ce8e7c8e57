/*
 * Checks that a Block keeps the position vector it was given and changes it in place. The test
 * also checks that render shifts to that position, draws 12 triangles and shifts back. Its 8
 * corners lie at plus and minus the size components.
 */
package com.lorrerel.virtualreality.renderable.predefined;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.lorrerel.utilities.MathVector;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockTest
{
	@Test
	public void rendersItsCornersAtItsPosition()
	{
		Block block = new Block(new MathVector(1.0f, 2.0f, 3.0f));
		MathVector position = new MathVector(0.0f, 0.0f, 0.0f);
		block.setPosition(position);
		// The float overload writes into the stored vector instead of replacing it, so the earlier
		// reference stays the block's position.
		block.setPosition(4.0f, 5.0f, 6.0f);
		assertSame(position, block.getPosition());

		GL10 gl = mock(GL10.class);
		block.render(gl);
		InOrder order = inOrder(gl);
		order.verify(gl).glFrontFace(GL10.GL_CW);
		order.verify(gl).glTranslatef(4.0f, 5.0f, 6.0f);
		// 6 faces × 2 triangles × 3 indices = 36 byte indices.
		order.verify(gl).glDrawElements(eq(GL10.GL_TRIANGLES), eq(36), eq(GL10.GL_UNSIGNED_BYTE), any(Buffer.class));
		// Translating back restores the model-view matrix for the next renderable.
		order.verify(gl).glTranslatef(-4.0f, -5.0f, -6.0f);

		ArgumentCaptor<Buffer> buffer = ArgumentCaptor.forClass(Buffer.class);
		verify(gl, atLeastOnce()).glVertexPointer(eq(3), eq(GL10.GL_FLOAT), eq(0), buffer.capture());
		FloatBuffer vertexBuffer = (FloatBuffer)buffer.getValue();
		assertEquals(24, vertexBuffer.remaining());
		float[] vertices = new float[24];
		vertexBuffer.duplicate().get(vertices);
		// The corners run with x changing fastest, then y, then z, each at ± its size component.
		assertArrayEquals(new float[] {-1, -2, -3, 1, -2, -3, -1, 2, -3, 1, 2, -3, -1, -2, 3, 1, -2, 3, -1, 2, 3, 1, 2, 3}, vertices, 0.0f);
	}
}
