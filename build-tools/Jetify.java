/*
 * Rewrites an AAR in two passes: the jetifier processor first writes the whole output archive,
 * then the classes.jar inside that output is swapped for a copy remapped from the input archive's
 * classes.jar. main takes the input path in a[0] and the output path in a[1], and the processor
 * must run first, because the second pass reads its output and copies every other entry from it.
 * remapJar builds the new jar in memory with a Remapper backed by the jetifier config's type map.
 * The merged archive is written to a sibling ".tmp" file and then moved over the output.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.core.type.JavaType;
import com.android.tools.build.jetifier.core.type.TypesMap;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * java -cp <jetifier-processor classpath> Jetify.java in.aar out.aar  (JDK 11+ source-file mode)
 * The jetifier rewrites the AAR (resources, manifest, classes). Its class rewrite drops the
 * InnerClasses entries of other classes' nested types, which Kotlin needs, so the classes of
 * classes.jar are remapped again from the original with ASM's ClassRemapper and the same type map.
 */
public class Jetify {
    public static void main(String[] a) throws Exception {
        // The same config object feeds the processor and, at the type-map step, the ASM remapper,
        // so both passes apply one mapping.
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor p = Processor.Companion.createProcessor3(config, false, false, false, false, false, null);
        // Writes a[1] in full; everything after this reads that file back.
        p.transform2(Set.of(new FileMapping(new File(a[0]), new File(a[1]))), true, false);

        TypesMap types = config.getTypesMap();
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                // ASM passes internal names with "/" separators; each one is wrapped as a JavaType
                // for lookup.
                JavaType type = new JavaType(name);
                JavaType mapped = types.mapType(type);
                // Fallback for a nested type with no entry of its own: the root type is looked up,
                // and if it maps, the nested part is kept on the new root.
                if (mapped == null && type.hasInnerType()) {
                    JavaType root = types.mapType(type.getRootType());
                    mapped = root == null ? null : type.remapWithNewRootType(root);
                }
                // Names with no mapping come back unchanged, so ASM leaves those references as
                // they are.
                return mapped == null ? name : mapped.getFullName();
            }
        };
        byte[] classesJar;
        try (ZipFile in = new ZipFile(a[0])) {
            // Reads classes.jar from the original input, not the jetified output, so the remap
            // starts from classes whose attributes are still intact.
            classesJar = remapJar(in.getInputStream(in.getEntry("classes.jar")), remapper);
        }
        File out = new File(a[1]);
        // A separate file is needed because the output is still open for reading while the new
        // archive is written.
        File tmp = new File(a[1] + ".tmp");
        try (ZipFile jetified = new ZipFile(out);
             ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
            for (ZipEntry e : java.util.Collections.list(jetified.entries())) {
                // A fresh entry with only the name is used, so sizes and CRC are worked out for
                // the data written now rather than copied from the old entry.
                zos.putNextEntry(new ZipEntry(e.getName()));
                if (e.getName().equals("classes.jar")) {
                    zos.write(classesJar);
                } else {
                    jetified.getInputStream(e).transferTo(zos);
                }
                zos.closeEntry();
            }
        }
        // Runs after the try block has closed both archives; REPLACE_EXISTING is needed because
        // the output already exists.
        Files.move(tmp.toPath(), out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Reads the jar stream entry by entry and keeps the order. Each ".class" entry is rewritten
     * and renamed to its mapped name; any other entry is copied unchanged.
     */
    private static byte[] remapJar(InputStream jar, Remapper remapper) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipInputStream zis = new ZipInputStream(jar); ZipOutputStream zos = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = zis.getNextEntry()) != null; ) {
                // Reads only up to the end of the current entry.
                byte[] data = zis.readAllBytes();
                String name = e.getName();
                if (name.endsWith(".class")) {
                    // Flags 0 recompute no frames or max values; remapping changes names only, so
                    // the existing values stay valid.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                    // Drops the 6 characters of ".class" to get the internal name, maps it, and
                    // adds the suffix back. For example, "a/B.class" becomes "a/B", then the
                    // mapped name plus ".class".
                    name = remapper.map(name.substring(0, name.length() - 6)) + ".class";
                }
                zos.putNextEntry(new ZipEntry(name));
                zos.write(data);
                zos.closeEntry();
            }
        }
        return bytes.toByteArray();
    }
}
