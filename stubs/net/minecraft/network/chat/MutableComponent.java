// Stand-in for the host class net.minecraft.network.chat.MutableComponent (Minecraft 1.20.1): literal or translated text with formats and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formats = new ArrayList<>();
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        formats.add(format);
        return this;
    }

    public MutableComponent m_130944_(ChatFormatting... formats) {
        this.formats.addAll(Arrays.asList(formats));
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(key == null ? text : translate());
        for (Component sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = Translations.EN_US.get(key);
        if (pattern == null) return key;
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++) plain[i] = args[i] instanceof Component c ? c.getString() : args[i];
        try {
            // String.format accepts any Java specifier, such as %d, while Minecraft accepts only
            // %s, %n$s and %% and shows the raw pattern for anything else.
            return String.format(Locale.ROOT, pattern, plain);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        // This stub gives plain text, while Minecraft's toString gives a debug form that lists the
        // contents and siblings.
        return getString();
    }

    // Every assets/<ns>/lang/en_us.json on the classpath, read once on first use.
    private static final class Translations {
        /**
         * This stub always uses English text, while Minecraft uses the selected language.
         */
        static final Map<String, String> EN_US = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<ResourceLocation, Resource> e : ClasspathResourceManager.INSTANCE.listResources("assets", "lang", "en_us.json").entrySet()) {
                try (Reader reader = new InputStreamReader(e.getValue().m_215507_(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
                        if (entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
                } catch (Exception ex) {
                    System.err.println("Could not read " + e.getKey() + ": " + ex);
                }
            }
            return map;
        }
    }
}
