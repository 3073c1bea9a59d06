package com.game.host;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES 1.0 driver, which Robolectric does not have. Every call
 * returns its type's default; glGenTextures hands out fresh ids, and the draw calls are counted,
 * apart and with a loaded texture bound, so a run can tell that a frame drew.
 */
public class StubGL implements InvocationHandler {

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);

	public int draws;
	public int texturedDraws;

	private final Set<Integer> textures = new HashSet<>();
	private int nextTexture = 1;
	private int boundTexture;

	/** A new GL context, as after a pause: the textures of the old one are gone. */
	public void newContext() {
		textures.clear();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		switch (method.getName()) {
		case "glGenTextures":
			int[] ids = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				ids[(Integer) args[2] + i] = nextTexture;
				textures.add(nextTexture++);
			}
			break;
		case "glDeleteTextures":
			int[] deleted = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				textures.remove(deleted[(Integer) args[2] + i]);
			}
			break;
		case "glBindTexture":
			boundTexture = (Integer) args[1];
			break;
		case "glDrawArrays":
		case "glDrawElements":
			draws++;
			if (textures.contains(boundTexture)) {
				texturedDraws++;
			}
			break;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "StubGL";
		default:
			break;
		}
		Class<?> type = method.getReturnType();
		return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0)
				: null;
	}
}
