// Stand-in for Forge's mod loader (FML, Forge 47): plays Forge's mod loading for the one mod on the classpath.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class StandInLoader {
    /** What load() did: the constructed @Mod instance, the subscriber classes it registered, the mod bus. */
    public record Loaded(Object mod, List<Class<?>> subscribers, IEventBus modBus) {}

    /** A single-player run is a physical client: client and common subscribers both load. */
    private static final Dist DIST = Dist.CLIENT;
    private static Loaded loaded;

    private StandInLoader() {
    }

    /** Loads the mod once per JVM; later calls return the first result. */
    public static synchronized Loaded load() {
        if (loaded != null) return loaded;
        List<Class<?>> classes = scanModClasses();
        List<Class<?>> modClasses = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        // Forge's loader handles any number of @Mod classes across mod files, but this one stops
        // unless it finds exactly one.
        if (modClasses.size() != 1) throw new IllegalStateException("Expected one @Mod class, found " + modClasses);
        String modId = modClasses.get(0).getAnnotation(Mod.class).value();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        Object mod = construct(modClasses.get(0));
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !Arrays.asList(sub.value()).contains(DIST)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            subscribers.add(c);
        }
        // Forge fires a separate RegisterEvent for each registry, while this posts a single one,
        // so each RegisterEvent listener runs once for all registries together.
        modBus.post(new RegisterEvent());
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new ModelEvent.BakingCompleted(bakeItemModels()));
        return loaded = new Loaded(mod, List.copyOf(subscribers), modBus);
    }

    /** Every class under the classpath root (directory or jar) that holds META-INF/mods.toml, by name. */
    private static List<Class<?>> scanModClasses() {
        ClassLoader loader = StandInLoader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        List<String> files = new ArrayList<>();
        try {
            if (toml.getProtocol().equals("jar")) {
                Path jarPath = Path.of(((JarURLConnection) toml.openConnection()).getJarFileURL().toURI());
                try (JarFile jar = new JarFile(jarPath.toFile())) {
                    jar.stream().map(ZipEntry::getName).forEach(files::add);
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> walk = Files.walk(root)) {
                    walk.forEach(p -> files.add(root.relativize(p).toString().replace('\\', '/')));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        files.stream().filter(f -> f.endsWith(".class") && !f.endsWith("module-info.class") && !f.endsWith("package-info.class")).sorted()
                .forEach(f -> {
                    try {
                        classes.add(Class.forName(f.substring(0, f.length() - 6).replace('/', '.'), false, loader));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // a class that cannot link is no subscriber
                    }
                });
        return classes;
    }

    private static Object construct(Class<?> modClass) {
        try {
            return modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + modClass.getName(), e);
        }
    }

    /** One inventory model per assets/<ns>/models/item/<name>.json, with its particle sprite. */
    public static Map<ResourceLocation, BakedModel> bakeItemModels() {
        // Forge's model bakery follows parent models, so it finds a texture that is set only in a
        // parent. Here the parent is never read, so such a model gets missingno, and JSON files in
        // subfolders of models/item are skipped.
        Map<ResourceLocation, BakedModel> models = new HashMap<>();
        ClasspathResourceManager.INSTANCE.listResources("assets", "models/item", ".json").forEach((id, resource) -> {
            String path = id.m_135815_();
            String name = path.substring("models/item/".length(), path.length() - ".json".length());
            if (name.contains("/")) return;
            TextureAtlasSprite sprite = new TextureAtlasSprite(new SpriteContents(particleTexture(resource)));
            models.put(new ModelResourceLocation(id.m_135827_(), name, "inventory"), () -> sprite);
        });
        return models;
    }

    /** textures.particle, else textures.layer0 ("#key" follows one reference); missingno when absent or its PNG is missing. */
    private static ResourceLocation particleTexture(Resource resource) {
        try (InputStream in = resource.m_215507_()) {
            JsonObject textures = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("textures");
            String key = textures == null ? null : textures.has("particle") ? "particle" : textures.has("layer0") ? "layer0" : null;
            String texture = key == null ? null : textures.get(key).getAsString();
            if (texture != null && texture.startsWith("#"))
                texture = textures.has(texture.substring(1)) ? textures.get(texture.substring(1)).getAsString() : null;
            if (texture != null) {
                ResourceLocation location = new ResourceLocation(texture);
                ResourceLocation png = new ResourceLocation(location.m_135827_(), "textures/" + location.m_135815_() + ".png");
                if (ClasspathResourceManager.INSTANCE.m_213713_(png).isPresent()) return location;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new ResourceLocation("minecraft", "missingno");
    }
}
