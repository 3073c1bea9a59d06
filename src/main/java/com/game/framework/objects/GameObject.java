package com.game.framework.objects;

import com.game.framework.gl.GameAnimation;
import com.game.framework.gl.GameImage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A width x height image centred on (x, y), drawn with the texture that is active.
 */
public class GameObject {

	public enum CollisionMask {
		NONE, RECTANGLE, CIRCLE
	}

	// Corners of the quad being drawn, shared by all objects: drawing happens on the GL thread.
	private static final FloatBuffer vertices = newBuffer();
	private static final FloatBuffer texCoords = newBuffer();

	protected float x;
	protected float y;
	protected int width;
	protected int height;
	protected boolean active;

	private GameImage gameImage;
	private GameAnimation gameImageAnimation;
	private CollisionMask collisionMask;

	public GameObject(float x, float y, int width, int height, GameImage gameImage,
			CollisionMask collisionMask) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.gameImage = gameImage;
		this.collisionMask = collisionMask;
		active = true;
	}

	public GameObject(float x, float y, int width, int height, GameAnimation gameImageAnimation,
			CollisionMask collisionMask) {
		this(x, y, width, height, (GameImage) null, collisionMask);
		this.gameImageAnimation = gameImageAnimation;
	}

	private static FloatBuffer newBuffer() {
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public boolean isActive() {
		return active;
	}

	/** An object switched on again plays its animation from the first frame. */
	public void setActive(boolean active) {
		if (active && !this.active && gameImageAnimation != null) {
			gameImageAnimation.reset();
		}
		this.active = active;
	}

	public CollisionMask getCollisionMask() {
		return collisionMask;
	}

	/** True when the point lies inside the object's rectangle. */
	public boolean isTouched(float touchX, float touchY) {
		return Math.abs(touchX - x) <= width / 2.0f && Math.abs(touchY - y) <= height / 2.0f;
	}

	public void setGameImage(GameImage gameImage) {
		this.gameImage = gameImage;
	}

	public GameAnimation getGameImageAnimation() {
		return gameImageAnimation;
	}

	public void setGameImageAnimation(GameAnimation gameImageAnimation) {
		this.gameImageAnimation = gameImageAnimation;
	}

	public void draw(GL10 gl) {
		draw(gl, gameImage);
	}

	/** Advances the animation by deltaTime and draws the frame it is on. */
	public void drawAnimation(GL10 gl, GameAnimation.Mode mode, float deltaTime) {
		draw(gl, gameImageAnimation.getFrame(mode, deltaTime));
	}

	private void draw(GL10 gl, GameImage image) {
		float left = x - width / 2.0f;
		float right = x + width / 2.0f;
		float bottom = y - height / 2.0f;
		float top = y + height / 2.0f;
		vertices.clear();
		vertices.put(left).put(bottom).put(right).put(bottom).put(left).put(top).put(right).put(top);
		vertices.flip();
		texCoords.clear();
		texCoords.put(image.u1).put(image.v2).put(image.u2).put(image.v2).put(image.u1)
				.put(image.v1).put(image.u2).put(image.v1);
		texCoords.flip();
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
