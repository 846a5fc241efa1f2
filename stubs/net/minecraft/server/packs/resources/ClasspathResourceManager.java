// Stand-in for the game's resource manager (Minecraft 1.20.1): the game's resources, read from the JVM classpath (directories and jars).
package net.minecraft.server.packs.resources;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class ClasspathResourceManager implements ResourceManager {
    public static final ClasspathResourceManager INSTANCE = new ClasspathResourceManager();

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClasspathResourceManager.class.getClassLoader();
    }

    // "ns:path" is assets/ns/path.
    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        // This stub searches only under assets and ignores pack order, while the game's resource
        // manager looks through its packs and lets a higher-priority pack win.
        return Optional.ofNullable(loader().getResource("assets/" + location.m_135827_() + "/" + location.m_135815_())).map(Resource::new);
    }

    // Every <root>/<ns>/<folder>/**<suffix> on the classpath, keyed ns:<folder>/...<suffix>; the first found wins.
    public Map<ResourceLocation, Resource> listResources(String root, String folder, String suffix) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path base : bases(root)) {
            try {
                if (Files.isDirectory(base)) {
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
                            add(found, base.relativize(file).toString().replace(File.separatorChar, '/'), folder, suffix, file.toUri().toURL());
                    }
                } else if (Files.isRegularFile(base)) {
                    try (JarFile jar = new JarFile(base.toFile())) {
                        for (JarEntry entry : Collections.list(jar.entries()))
                            if (!entry.isDirectory() && entry.getName().startsWith(root + "/"))
                                add(found, entry.getName().substring(root.length() + 1), folder, suffix, new URL("jar:" + base.toUri() + "!/" + entry.getName()));
                    }
                }
            } catch (IOException e) {
                System.err.println("Could not list resources in " + base + ": " + e);
            }
        }
        return found;
    }

    // The JSON object a resource holds.
    public static JsonObject readJson(Resource resource) {
        try (InputStream in = resource.m_215507_()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void add(Map<ResourceLocation, Resource> found, String relative, String folder, String suffix, URL url) {
        int slash = relative.indexOf('/');
        if (slash < 0 || !relative.startsWith(folder + "/", slash + 1) || !relative.endsWith(suffix)) return;
        ResourceLocation id = ResourceLocation.m_135820_(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        // putIfAbsent keeps the first classpath entry found, unlike the game's resource manager,
        // where a higher-priority pack replaces a lower one.
        if (id != null) found.putIfAbsent(id, new Resource(url));
    }

    // Directories <entry>/<root> and jar files that may hold <root>/...
    private static Set<Path> bases(String root) {
        Set<Path> bases = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader().getResources(root))) {
                if (url.getProtocol().equals("file")) bases.add(Paths.get(url.toURI()).toAbsolutePath().normalize());
                else if (url.getProtocol().equals("jar")) {
                    String spec = url.getPath();
                    bases.add(Paths.get(new URL(spec.substring(0, spec.indexOf("!/"))).toURI()).toAbsolutePath().normalize());
                }
            }
        } catch (Exception e) {
            System.err.println("Could not scan the classpath for " + root + ": " + e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) continue;
            Path path = Paths.get(entry).toAbsolutePath().normalize();
            bases.add(Files.isDirectory(path) ? path.resolve(root) : path);
        }
        return bases;
    }
}
