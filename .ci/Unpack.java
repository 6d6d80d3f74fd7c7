// Build helper: copies the classes of each .aar in IN (its classes.jar and libs/*.jar) into OUT,
// since Maven puts no .aar on a classpath.
import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Copies the compiled classes of Android library archives into one output folder. main lists the
 * .aar files in the folder named by args[0] and opens each one as a zip. For every classes.jar or
 * libs/ jar it finds, it calls copyJar, which streams that jar's entries into the folder named by
 * args[1].
 */
public class Unpack {
    public static void main(String[] args) throws IOException {
        // Only names ending in .aar are taken; args[0] is the input folder and args[1] the output
        // folder.
        File[] aars = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
        // listFiles gives null when args[0] is not a readable directory, so nothing is copied and
        // the tool exits normally.
        if (aars == null) return;
        for (File aar : aars) {
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Takes the top-level classes.jar and any jar under libs/; for example
                    // libs/a.jar matches and assets/b.jar does not.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        // Every jar is unpacked into the same output root, so the class trees of
                        // several jars merge there.
                        copyJar(zip.getInputStream(e), Paths.get(args[1]));
                    }
                }
            }
        }
    }

    static void copyJar(InputStream in, Path out) throws IOException {
        try (ZipInputStream jar = new ZipInputStream(in)) {
            for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
                // Directory entries are skipped because parent folders are created on demand
                // below; the manifest is skipped because jars would otherwise overwrite one
                // another's copy.
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Path target = out.resolve(e.getName());
                Files.createDirectories(target.getParent());
                // Files.copy reads only to the end of the current entry, where ZipInputStream
                // reports end of stream; REPLACE_EXISTING lets a later jar overwrite a same-named
                // file from an earlier one.
                Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
