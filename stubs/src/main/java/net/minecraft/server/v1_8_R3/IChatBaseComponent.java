// Stand-in for the NMS IChatBaseComponent of Minecraft 1.8.8 (v1_8_R3): a chat text, and ChatSerializer
// reading it from its JSON form ({"text": ..., "extra": [...]}); the JSON is read with SnakeYAML.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public interface IChatBaseComponent {
    String getText();

    class ChatSerializer {
        public static IChatBaseComponent a(String json) {
            String text = flatten(new Yaml().load(json));
            return () -> text;
        }

        private static String flatten(Object o) {
            if (o instanceof Map) {
                Map<?, ?> m = (Map<?, ?>) o;
                return (m.get("text") == null ? "" : m.get("text").toString()) + flatten(m.get("extra"));
            }
            if (o instanceof List) {
                StringBuilder sb = new StringBuilder();
                for (Object x : (List<?>) o) sb.append(flatten(x));
                return sb.toString();
            }
            return o == null ? "" : o.toString();
        }
    }
}
