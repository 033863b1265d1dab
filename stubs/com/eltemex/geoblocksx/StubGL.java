package com.eltemex.geoblocksx;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the device's OpenGL ES (no renderer is rebuilt here): it draws nothing, hands out
 * texture ids in glGenTextures, and gives every other call its return type's default value.
 */
public final class StubGL {
    private StubGL() {
    }

    public static GL10 create() {
        int[] nextId = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) ids[(Integer) args[2] + i] = nextId[0]++;
                    }
                    Class<?> type = method.getReturnType();
                    // glGetString gives null and glGetIntegerv leaves its array untouched here,
                    // unlike OpenGL ES, which fills both.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
