// Stand-in of Forge's ModLauncher for running the mod here: a child-first class loader that passes
// each game and mod class through the Mixin library's transformer, with the mod's mixin configs
// (named by MixinConfigs in a jar manifest) applied.
package net.minecraftforge.fml.loading.launch;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class WeavingClassLoader extends ClassLoader {
    /** Only one transformer may exist in a JVM, so there is one weaving loader. */
    public static final WeavingClassLoader INSTANCE = new WeavingClassLoader();
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "org.spongepowered.",
            "org.objectweb.", "org.slf4j.", "org.junit.", "org.opentest4j.", "org.apiguardian.",
            WeavingClassLoader.class.getPackageName() + "."};

    static {
        registerAsParallelCapable();
        MixinBootstrap.init();
        try {
            for (URL url : Collections.list(WeavingClassLoader.class.getClassLoader()
                    .getResources("META-INF/MANIFEST.MF"))) {
                try (InputStream in = url.openStream()) {
                    String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                    if (configs != null) for (String c : configs.split(",")) Mixins.addConfiguration(c.trim());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A config without a target phase belongs to DEFAULT; in PREINIT its mixins are not applied.
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
    }

    private WeavingClassLoader() {
        super("weaving", WeavingClassLoader.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) return super.loadClass(name, resolve);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = MixinService.transformer().transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
