package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Resolves classes through the supplied loader, so types that only it can see still deserialize.
 */
public final class ClassLoaderObjectInputStream extends ObjectInputStream {
    final ClassLoader classLoader;


    public ClassLoaderObjectInputStream(InputStream in, ClassLoader classLoader) throws IOException {
        super(in);
        this.classLoader = classLoader;
    }

    @Override
    public Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
        // With false, the class's static initializers do not run during resolution. Classes the
        // loader cannot see, and primitive types, are left to the default resolution.
        try {
            return Class.forName(desc.getName(), false, classLoader);
        } catch (ClassNotFoundException e) {
            return super.resolveClass(desc);
        }
    }

}
