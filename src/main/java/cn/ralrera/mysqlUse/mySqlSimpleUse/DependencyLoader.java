/*
 * Adds a jar at run time to the class path of the loader that loaded this library. It reads a
 * privileged method handle lookup through Unsafe and with it calls the loader's instrumentation
 * append method.
 */
package cn.ralrera.mysqlUse.mySqlSimpleUse;

import sun.misc.Unsafe;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.nio.file.Path;

class DependencyLoader {
    //把jar加入加载本库的类加载器的类路径，与Instrumentation.appendToSystemClassLoaderSearch走同一方法，无需--add-opens
    static void addToClassPath(Path jar) throws ReflectiveOperationException {
        Field unsafeField = Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Unsafe unsafe = (Unsafe) unsafeField.get(null);
        Field lookupField = MethodHandles.Lookup.class.getDeclaredField("IMPL_LOOKUP");
        // IMPL_LOOKUP is read through its static field base and offset, so setAccessible is never
        // called on it; the lookup it yields can reach non-public methods.
        MethodHandles.Lookup lookup = (MethodHandles.Lookup) unsafe.getObject(unsafe.staticFieldBase(lookupField), unsafe.staticFieldOffset(lookupField));
        ClassLoader classLoader = DependencyLoader.class.getClassLoader();
        // If the loader's runtime class has no such method, findVirtual throws
        // NoSuchMethodException.
        MethodHandle append = lookup.findVirtual(classLoader.getClass(), "appendToClassPathForInstrumentation", MethodType.methodType(void.class, String.class));
        try {
            append.invoke(classLoader, jar.toAbsolutePath().toString());
        } catch (Throwable throwable) {
            // Anything thrown by invoke is wrapped, so callers handle only
            // ReflectiveOperationException.
            throw new ReflectiveOperationException(throwable);
        }
    }
}
