// Stand-in for the mod loader's Mixin bootstrap: boots Mixin in a plain JVM and applies the mods' mixin configs as classes load.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Agent {
    /** Names of the classes Mixin changed, in name order. */
    public static final Set<String> MIXED = new ConcurrentSkipListSet<>();

    // Internal-name prefixes never passed through Mixin: the JDK, the libraries and this agent.
    private static final List<String> SKIP = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "com/google/gson/", "com/google/common/",
            "com/electronwill/nightconfig/", "org/slf4j/", "org/junit/", "junit/", "org/opentest4j/",
            "org/apiguardian/", "org/apache/maven/", "net/neoforged/bus/", "standin/");

    public static void premain(String args, Instrumentation inst) throws Exception {
        // Pick the stand-in directly: Mixin's own jar lists services that break the lookup when it comes first on the class path.
        System.setProperty("mixin.bootstrapService", MixinStandinService.Bootstrap.class.getName());
        System.setProperty("mixin.service", MixinStandinService.class.getName());
        // The event bus logs through Log4j's API: its simple logger, without the missing-backend warning.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                for (Config mixin : new TomlParser().parse(in).<List<Config>>getOrElse("mixins", List.of())) {
                    Mixins.addConfiguration(mixin.<String>get("config"));
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinStandinService.factory.createTransformer();
        ClassLoader app = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != app || name == null || SKIP.stream().anyMatch(name::startsWith)) {
                    return null;
                }
                try {
                    String dotted = name.replace('/', '.');
                    byte[] result = transformer.transformClassBytes(dotted, dotted, bytes);
                    if (result != bytes) {
                        MIXED.add(dotted);
                    }
                    return result;
                } catch (Throwable t) {
                    System.err.println("[standin] Mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
