// Part of the host stand-in: does Fabric's mixin part for HEAD injections. Nothing here rewrites
// classes; the stand-in of an injected method calls runHead first, which runs each registered
// @Inject(at = @At("HEAD")) handler with a real CallbackInfo. @Mixin is kept in the class file only,
// so the annotations are read with ASM. A config, class or target that does not resolve is
// an error, as it is for Mixin.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private record Handler(Class<?> target, String method, Method handler) {
    }

    private static final List<Handler> HANDLERS = new ArrayList<>();

    private Mixins() {
    }

    public static void clear() {
        HANDLERS.clear();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = Mixins.class.getClassLoader().getResourceAsStream(name);
        if (in == null) throw new IOException("not on the classpath: " + name);
        return in;
    }

    /** Reads a mixin config and registers the injections of its common and client mixins. */
    public static void apply(String config) throws Exception {
        JsonObject json;
        try (InputStreamReader r = new InputStreamReader(resource(config), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        String pkg = json.get("package").getAsString();
        // Only the "mixins" and "client" lists are read, so the mixins in a config's "server"
        // list, which Mixin applies on a dedicated server, are never registered here.
        for (String side : List.of("mixins", "client")) {
            if (!json.has(side)) continue;
            for (JsonElement name : json.getAsJsonArray(side)) applyClass(pkg + "." + name.getAsString());
        }
    }

    private static Object value(AnnotationNode node, String key) {
        for (int i = 0; node.values != null && i < node.values.size(); i += 2) {
            if (node.values.get(i).equals(key)) return node.values.get(i + 1);
        }
        return null;
    }

    private static AnnotationNode annotation(List<AnnotationNode> visible, List<AnnotationNode> invisible, Class<?> type) {
        String desc = Type.getDescriptor(type);
        List<AnnotationNode> all = new ArrayList<>();
        if (visible != null) all.addAll(visible);
        if (invisible != null) all.addAll(invisible);
        return all.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static void applyClass(String className) throws Exception {
        Class<?> mixin = Class.forName(className);
        ClassNode node = new ClassNode();
        try (InputStream in = resource(className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        AnnotationNode mixinAnn = annotation(node.visibleAnnotations, node.invisibleAnnotations, org.spongepowered.asm.mixin.Mixin.class);
        if (mixinAnn == null) throw new IllegalStateException(className + " has no @Mixin");
        @SuppressWarnings("unchecked")
        List<Type> targets = (List<Type>) value(mixinAnn, "value");
        for (MethodNode m : node.methods) {
            AnnotationNode inject = annotation(m.visibleAnnotations, m.invisibleAnnotations, org.spongepowered.asm.mixin.injection.Inject.class);
            if (inject == null) continue;
            @SuppressWarnings("unchecked")
            List<AnnotationNode> at = (List<AnnotationNode>) value(inject, "at");
            if (at == null || at.size() != 1 || !"HEAD".equals(value(at.get(0), "value"))) {
                throw new IllegalStateException(className + "." + m.name + ": only @At(\"HEAD\") is supported here");
            }
            Method handler = Arrays.stream(mixin.getDeclaredMethods())
                    .filter(h -> h.getName().equals(m.name) && Type.getMethodDescriptor(h).equals(m.desc)).findFirst().orElseThrow();
            handler.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<String> selectors = (List<String>) value(inject, "method");
            for (Type targetType : targets) {
                Class<?> target = Class.forName(targetType.getClassName());
                for (String selector : selectors) {
                    int paren = selector.indexOf('(');
                    String name = paren < 0 ? selector : selector.substring(0, paren);
                    boolean found = Arrays.stream(target.getDeclaredMethods()).anyMatch(t -> t.getName().equals(name)
                            && (paren < 0 || Type.getMethodDescriptor(t).equals(selector.substring(paren))));
                    if (!found) throw new IllegalStateException(className + ": no method " + selector + " in " + target.getName());
                    HANDLERS.add(new Handler(target, name, handler));
                }
            }
        }
    }

    /** Runs the HEAD handlers of a method; true when one of them cancelled it. */
    public static boolean runHead(Class<?> target, String method, Object... args) {
        // One CallbackInfo, always cancellable, is shared by every handler of the call, so
        // cancel() works here even when @Inject lacks cancellable = true, unlike Mixin, which
        // throws then; and handlers after a cancelling one still run here, whereas Mixin returns
        // right after the handler that cancelled.
        CallbackInfo ci = new CallbackInfo(method, true);
        Object[] full = Arrays.copyOf(args, args.length + 1);
        full[args.length] = ci;
        for (Handler h : HANDLERS) {
            if (h.target() != target || !h.method().equals(method)) continue;
            try {
                h.handler().invoke(null, full);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException re ? re : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return ci.isCancelled();
    }
}
