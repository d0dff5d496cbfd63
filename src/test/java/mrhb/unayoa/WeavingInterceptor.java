/*
 * Runs each JUnit launcher invocation with WeavingClassLoader.INSTANCE as the thread's context
 * class loader, then restores the previous loader, even when the invocation throws.
 */
package mrhb.unayoa;

import net.minecraftforge.fml.loading.launch.WeavingClassLoader;

import org.junit.platform.launcher.LauncherInterceptor;

/** Loads the test classes, and through them the game's, from the weaving class loader. */
public class WeavingInterceptor implements LauncherInterceptor {
    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(WeavingClassLoader.INSTANCE);
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    /**
     * Nothing to release; the interceptor holds no state.
     */
    @Override
    public void close() {}
}
