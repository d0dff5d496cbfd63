// Stand-in of Forge for running the mod here: reads the modId from META-INF/mods.toml, constructs
// the @Mod class of that id, scans the mod's compiled classes for its @Mod.EventBusSubscriber
// classes and subscribes them on the MOD or FORGE bus (leaving client ones off a dedicated server),
// and on a client posts the MOD-bus events that register key mappings and GUI layers.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class ModLoader {
    private static final String MOD = Type.getDescriptor(Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(Mod.EventBusSubscriber.class);

    public final String modId;
    public final Object mod;
    public final EventBus modBus = new EventBus();

    private ModLoader(String modId, Object mod) {
        this.modId = modId;
        this.mod = mod;
    }

    /** On a client, the Minecraft instance must exist first, as the key and GUI events fill it. */
    public static ModLoader load(Dist dist) throws IOException, ReflectiveOperationException, URISyntaxException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml");
        Matcher m;
        try (InputStream in = toml.openStream()) {
            m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        // Only the first modId in mods.toml is read, so a single mod is loaded, where Forge loads
        // every mod the file lists.
        if (!m.find()) throw new IllegalStateException("No modId in mods.toml");
        String modId = m.group(1);

        List<ClassNode> scanned = new ArrayList<>();
        Path root = Path.of(toml.toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null) scanned.add(node);
            }
        }
        Object mod = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (ClassNode node : scanned) {
            for (AnnotationNode a : node.visibleAnnotations) {
                // The one value of @Mod is its id.
                if (a.desc.equals(MOD) && modId.equals(a.values.get(1))) {
                    mod = Class.forName(node.name.replace('/', '.'), true, loader).getConstructor().newInstance();
                }
                if (a.desc.equals(SUBSCRIBER)) subscribers.add(Class.forName(node.name.replace('/', '.'), false, loader));
            }
        }
        if (mod == null) throw new IllegalStateException("No @Mod class for " + modId);
        ModLoader result = new ModLoader(modId, mod);
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!s.modid().isEmpty() && !s.modid().equals(modId) || !List.of(s.value()).contains(dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? result.modBus : MinecraftForge.EVENT_BUS).register(c);
        }
        // Only these two MOD-bus events are posted, where Forge also fires lifecycle events such
        // as FMLCommonSetupEvent, so handlers for those never run here.
        if (dist == Dist.CLIENT) {
            result.modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
            result.modBus.post(new AddGuiOverlayLayersEvent(Minecraft.getInstance().gui));
        }
        return result;
    }
}
