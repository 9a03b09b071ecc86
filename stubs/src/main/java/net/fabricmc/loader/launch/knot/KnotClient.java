// Stand-in for Fabric Loader's launcher: boots Mixin through this service, adds each mod's mixins, loads
// classes through Mixin, calls each main entrypoint, then runs the game's main.
package net.fabricmc.loader.launch.knot;

import com.google.common.io.Resources;
import com.google.gson.Gson;
import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.fabricmc.api.ModInitializer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class KnotClient extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    private static final Map<String, Object> properties = new HashMap<>();
    private static ClassLoader loader;
    private static IMixinTransformer transformer;

    public static void main(String[] args) throws Exception {
        // Child first; the JDK, Mixin, its libraries and this launcher come from the parent.
        loader = new ClassLoader(KnotClient.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                Class<?> c = findLoadedClass(name);
                URL url = c != null || name.matches("(javax?|jdk|sun|com\\.(sun|google)|org\\.(spongepowered|objectweb)|net\\.fabricmc\\.(loader|api))\\..*")
                        ? null : getResource(name.replace('.', '/') + ".class");
                if (url != null) {
                    try {
                        byte[] bytes = transformer.transformClassBytes(name, name, Resources.toByteArray(url));
                        c = defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                return c != null ? c : super.loadClass(name, resolve);
            }
        };
        MixinBootstrap.init();

        List<String> entrypoints = new ArrayList<>();
        // Unlike Fabric Loader, only mixins and main entrypoints are read from each
        // fabric.mod.json; client entrypoints, dependencies and version checks are skipped.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            Map<String, Object> mod = new Gson().fromJson(Resources.toString(url, StandardCharsets.UTF_8), Map.class);
            Mixins.addConfigurations(((List<String>) mod.get("mixins")).toArray(new String[0]));
            entrypoints.addAll(((Map<String, List<String>>) mod.get("entrypoints")).get("main"));
        }

        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        // Each entrypoint must be a class with a no-argument constructor; Fabric Loader also
        // accepts static methods and fields as entrypoints.
        for (String entrypoint : entrypoints)
            ((ModInitializer) loader.loadClass(entrypoint).newInstance()).onInitialize();
        loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    @Override
    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory)
            transformer = ((IMixinTransformerFactory) internal).createTransformer();
        super.offer(internal);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(loader.getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, readerFlags);
        return node;
    }

    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean runTransformers) throws IOException { return getClassNode(name, runTransformers, 0); }
    public InputStream getResourceAsStream(String name) { return loader.getResourceAsStream(name); }
    public String getName() { return "Knot"; }
    public boolean isValid() { return true; }
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return Collections.emptyList(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }

    public IPropertyKey resolveKey(String name) { return new IPropertyKey() { public String toString() { return name; } }; }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key.toString(), value); }
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key.toString(), defaultValue); }
    public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(properties.get(key.toString()), defaultValue); }
}
