// Build helper, data binding steps 1 and 2 (there is no Android Gradle plugin): with androidx.databinding's own
// tools, strips the app's layouts for aapt, writes their layout info files and generates the *Binding base classes.
// Usage: java DataBindingLayouts.java <package> <src/main/res> <out dir> <base-class-log dir of each AAR>...
// Writes <out>/res (what aapt reads), <out>/layout-info, <out>/class-log and <out>/java (with the processor's trigger).
import android.databinding.tool.BaseDataBinder;
import android.databinding.tool.LayoutXmlProcessor;
import android.databinding.tool.store.LayoutInfoInput;
import android.databinding.tool.util.RelativizableFile;
import android.databinding.tool.writer.JavaFileWriter;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class DataBindingLayouts {
    public static void main(String[] args) throws Exception {
        String pkg = args[0];
        Path res = Path.of(args[1]).toAbsolutePath();
        File out = new File(args[2]), java = new File(out, "java"), info = new File(out, "layout-info"), log = new File(out, "class-log");
        JavaFileWriter writer = new JavaFileWriter() {
            @Override
            public void writeToFile(String canonicalName, String contents) {
                writeToFile(new File(java, canonicalName.replace('.', '/') + ".java"), contents);
            }

            @Override
            public void deleteFile(String canonicalName) {
                new File(java, canonicalName.replace('.', '/') + ".java").delete();
            }
        };
        LayoutXmlProcessor processor = new LayoutXmlProcessor(pkg, writer, file -> file, true);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(Files::isRegularFile).toList();
        }
        for (Path file : files) {
            Path target = out.toPath().resolve("res").resolve(res.relativize(file));
            Files.createDirectories(target.getParent());
            // A layout with a <layout> root is written stripped; every other resource is copied as it is.
            boolean isLayout = file.getParent().getFileName().toString().startsWith("layout");
            if (!isLayout || !processor.processSingleFile(RelativizableFile.fromAbsoluteFile(file.toFile(), null), target.toFile(), false, true)) {
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        processor.writeLayoutInfoFiles(info);
        log.mkdirs();
        List<File> dependencyLogs = new ArrayList<>();
        for (int i = 3; i < args.length; i++) dependencyLogs.add(new File(args[i]));
        LayoutInfoInput.Args input = new LayoutInfoInput.Args(List.of(), List.of(), info, dependencyLogs, log, log, pkg, false, null, true, false, true);
        new BaseDataBinder(new LayoutInfoInput(input), null).generateAll(writer);
        // The annotation processor runs only when it sees one of its annotations.
        writer.writeToFile(pkg + ".DataBindingTriggerClass",
                "package " + pkg + ";\n@androidx.databinding.BindingBuildInfo\npublic class DataBindingTriggerClass {}\n");
    }
}
