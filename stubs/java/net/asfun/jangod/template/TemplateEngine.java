package net.asfun.jangod.template;

import net.asfun.jangod.lib.Tag;
import net.asfun.jangod.lib.TagLibrary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Jangod template engine (net.asfun.jangod, not served by any registry): renders
 * {{ name }} from the bindings ("" when unbound) and {% tag args %} through the TagLibrary (an
 * unknown tag is left out). Nothing else of Jangod's syntax.
 */
public class TemplateEngine {

    private static final Pattern NODE = Pattern.compile("\\{\\{\\s*([\\w.]+)\\s*\\}\\}|\\{%\\s*(.*?)\\s*%\\}");
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)");

    public String render(String template, Map<String, Object> bindings) {
        StringBuffer out = new StringBuffer();
        Matcher m = NODE.matcher(template);
        while (m.find()) {
            String value;
            if (m.group(1) != null) {
                // A dotted name is one map key here, so {{ a.b }} reads the binding "a.b", whereas
                // Jangod resolves it through the properties of a.
                Object v = bindings.get(m.group(1));
                value = v == null ? "" : v.toString();
            } else {
                value = tag(m.group(2), bindings);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private String tag(String body, Map<String, Object> bindings) {
        List<String> words = new ArrayList<String>();
        Matcher w = WORD.matcher(body);
        while (w.find()) {
            words.add(w.group(1) != null ? w.group(1) : w.group(2) != null ? w.group(2) : w.group(3));
        }
        Tag tag = words.isEmpty() ? null : TagLibrary.getTag(words.get(0));
        if (tag == null) {
            return "";
        }
        return tag.interpret(words.subList(1, words.size()).toArray(new String[0]), bindings);
    }
}
