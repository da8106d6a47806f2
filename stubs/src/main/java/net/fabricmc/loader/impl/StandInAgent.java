// Stand-in for Fabric Loader's launcher: a Java agent that starts the real Mixin library and weaves classes as they load.
package net.fabricmc.loader.impl;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class StandInAgent {
    /**
     * Classes never handed to Mixin: the JDK, Mixin itself, ASM and this loader.
     */
    private static final String[] NEVER_TRANSFORMED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "net/fabricmc/loader/"
    };

    private StandInAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        // A mixin whose target class is missing is an error rather than a warning.
        System.setProperty("mixin.debug.strict.targets", "true");
        MixinBootstrap.init();
        // The stand-in hosts the client and its server in one program, as the game's client does.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : FabricLoaderImpl.INSTANCE.getMixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.createTransformer();
        instrumentation.addTransformer(new Weaver(transformer));
    }

    private static final class Weaver implements ClassFileTransformer {
        private final IMixinTransformer transformer;

        Weaver(IMixinTransformer transformer) {
            this.transformer = transformer;
        }

        /**
         * The JVM drops what a transformer throws and loads the class as it was, so a failed weave is
         * printed and the class is refused (bytes that are no class file; the JVM ignores empty ones)
         * instead: no mixin is silently lost.
         */
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
            if (loader == null || loader == ClassLoader.getPlatformClassLoader() || className == null || redefined != null) {
                return null;
            }
            for (String prefix : NEVER_TRANSFORMED) {
                if (className.startsWith(prefix)) {
                    return null;
                }
            }
            String name = className.replace('/', '.');
            try {
                byte[] woven = this.transformer.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable t) {
                System.err.println("Stand-in loader: weaving " + name + " failed; the class is refused");
                t.printStackTrace();
                return new byte[] {0};
            }
        }
    }
}
