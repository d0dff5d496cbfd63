// Stand-in of Forge's ModLauncher for running the mod here: enters the weaving class loader, then
// runs the main class named by the first argument from it, so every game class it touches is woven.
package net.minecraftforge.fml.loading.launch;

import java.util.Arrays;

public final class Launch {
    private Launch() {}

    public static void main(String[] args) throws Exception {
        Thread.currentThread().setContextClassLoader(WeavingClassLoader.INSTANCE);
        Class<?> main = Class.forName(args[0], true, WeavingClassLoader.INSTANCE);
        main.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
    }
}
