import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build helper for compiling AAR resources with Debian's aapt v1 (Android 10) and for generating
 * per-library R classes. Run with the JDK single-file source launcher (JDK 11+), no compile step:
 *
 *   java AarRes.java fix AAR_ROOT
 *       Rewrites, in place, the res/ of every exploded AAR under AAR_ROOT so that aapt v1 accepts it
 *       (AARs are built for aapt2). Idempotent.
 *   java AarRes.java rclasses APP_R_TXT AAR_ROOT OUT_SRC_DIR APP_PACKAGE
 *       Writes one R.java per library package with only the symbols of that AAR's R.txt, ids taken
 *       from the app's R.txt (aapt --output-text-symbols). Same as the Android Gradle plugin does;
 *       aapt's own --extra-packages would copy the WHOLE app R into every library package instead.
 */
public class AarRes {
    public static void main(String[] args) throws IOException {
        if (args.length == 2 && args[0].equals("fix")) {
            fix(Paths.get(args[1]));
        } else if (args.length == 5 && args[0].equals("rclasses")) {
            rclasses(Paths.get(args[1]), Paths.get(args[2]), Paths.get(args[3]), args[4]);
        } else {
            System.err.println("usage: AarRes fix AAR_ROOT | AarRes rclasses APP_R_TXT AAR_ROOT OUT_DIR APP_PACKAGE");
            System.exit(2);
        }
    }

    // ---------------------------------------------------------------- fix

    private static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    private static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

    private static final String[][] VALUES_REWRITES = {
        // <id name="x"/> shorthand -> <item type="id" name="x"/>  (aapt v1: "Found tag id where item is expected")
        {"<id name=", "<item type=\"id\" name="},
        // format="..." on a framework attr inside <declare-styleable>
        // (aapt v1: 'Attribute "android:alpha" has already been defined')
        {"<attr format=\"[^\"]*\" name=\"(android:[^\"]*)\"", "<attr name=\"$1\""},
        {"<attr name=\"(android:[^\"]*)\" format=\"[^\"]*\"", "<attr name=\"$1\""},
        // percentage dimens (material 1.9+: m3_fab_corner_size 30%) (aapt v1: "Fraction types not allowed")
        {"<dimen name=\"([^\"]*)\">\\s*([0-9.]+%)\\s*</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>"},
        // android:lStar (API 31, androidx.core >= 1.7.0) is unknown to the API 29 framework-res.apk
        // ("In <declare-styleable> ColorStateListItem, unable to find attribute android:lStar");
        // the missing R field ColorStateListItem_android_lStar is aliased in rclasses()
        {"<attr name=\"android:lStar\"\\s*/>", ""},
    };
    private static final String[][] OTHER_REWRITES = {
        // forward references to ids declared later in the same file (aapt2 allows, aapt v1:
        // "No resource found that matches the given name (at 'checkedButton' with value '@id/...')")
        {"=\"@id/", "=\"@+id/"},
    };

    static void fix(Path aarRoot) throws IOException {
        List<Path> xml;
        try (Stream<Path> s = Files.walk(aarRoot)) {
            xml = s.filter(p -> p.toString().endsWith(".xml") && isUnderRes(aarRoot, p)).collect(Collectors.toList());
        }
        // material >= 1.7 uses <macro> (aapt2 only): collect and inline them
        Map<String, String> macros = new HashMap<>();
        for (Path p : xml) {
            if (!isValues(p)) continue;
            String s = read(p);
            if (!s.contains("<macro")) continue;
            Matcher m = MACRO.matcher(s);
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        int changed = 0;
        for (Path p : xml) {
            String s = read(p);
            String t = s;
            if (isValues(p)) {
                for (String[] r : VALUES_REWRITES) t = t.replaceAll(r[0], r[1]);
                if (!macros.isEmpty()) t = MACRO.matcher(t).replaceAll("");
            } else {
                for (String[] r : OTHER_REWRITES) t = t.replace(r[0], r[1]);
            }
            if (!macros.isEmpty() && t.contains("@macro/")) t = inlineMacros(t, macros, 0);
            if (!t.equals(s)) {
                Files.write(p, t.getBytes(StandardCharsets.UTF_8));
                changed++;
            }
        }
        System.out.println("AarRes fix: rewrote " + changed + " AAR resource files (" + macros.size() + " macros inlined)");
    }

    private static String inlineMacros(String s, Map<String, String> macros, int depth) {
        if (depth > 10) throw new IllegalStateException("macro recursion too deep");
        Matcher m = MACRO_REF.matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String body = macros.get(m.group(1));
            if (body == null) throw new IllegalStateException("unknown macro @macro/" + m.group(1));
            m.appendReplacement(sb, Matcher.quoteReplacement(inlineMacros(body, macros, depth + 1)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    private static boolean isUnderRes(Path root, Path p) {
        Path rel = root.relativize(p);
        return rel.getNameCount() >= 4 && rel.getName(1).toString().equals("res");
    }

    private static boolean isValues(Path p) {
        return p.getParent().getFileName().toString().startsWith("values");
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- rclasses

    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL);
    private static final Pattern ANDROID_STYLEABLE_INDEX = Pattern.compile("(.+)_android_(.+)");

    static void rclasses(Path appRTxt, Path aarRoot, Path outDir, String appPackage) throws IOException {
        // "type name" -> [javaType, type, name, value] from the app (e.g. "int attr fontPath 0x7f020090")
        Map<String, String[]> app = new LinkedHashMap<>();
        for (String line : Files.readAllLines(appRTxt, StandardCharsets.UTF_8)) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) app.put(p[1] + " " + p[2], p);
        }

        // package -> symbols ("type name") of the libraries with that package
        Map<String, TreeSet<String>> wanted = new TreeMap<>();
        List<Path> dirs = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aarRoot)) {
            ds.forEach(dirs::add);
        }
        for (Path dir : dirs) {
            Path rTxt = dir.resolve("R.txt");
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (!Files.isRegularFile(rTxt) || !Files.isRegularFile(manifest)) continue;
            List<String> lines = Files.readAllLines(rTxt, StandardCharsets.UTF_8);
            if (lines.isEmpty()) continue;
            Matcher m = PACKAGE.matcher(read(manifest));
            if (!m.find()) throw new IllegalStateException("no package in " + manifest);
            String pkg = m.group(1);
            if (pkg.equals(appPackage)) continue;
            TreeSet<String> set = wanted.computeIfAbsent(pkg, k -> new TreeSet<>());
            for (String line : lines) {
                String[] p = line.split(" ", 4);
                if (p.length == 4) set.add(p[1] + " " + p[2]);
            }
        }

        Map<String, Integer> dropped = new TreeMap<>();
        List<String> aliased = new ArrayList<>();
        for (Map.Entry<String, TreeSet<String>> e : wanted.entrySet()) {
            String pkg = e.getKey();
            Map<String, StringBuilder> byType = new TreeMap<>();
            for (String key : e.getValue()) {
                String[] p = app.get(key);
                if (p == null) {
                    // styleable index of a framework attr we had to drop (android:lStar): alias it to the
                    // index of the same-named app attr (ColorStateListItem_android_lStar -> ColorStateListItem_lStar)
                    Matcher a = ANDROID_STYLEABLE_INDEX.matcher(key);
                    if (key.startsWith("styleable ") && a.matches() && app.containsKey(a.group(1) + "_" + a.group(2))) {
                        String[] q = app.get(a.group(1) + "_" + a.group(2));
                        p = new String[] {q[0], q[1], key.substring("styleable ".length()), q[3]};
                        aliased.add(pkg + ".R." + key.replace(' ', '.'));
                    } else {
                        // normal: symbols of an OLDER dependency version the library was built against
                        // (AGP drops them too); only a runtime reference would fail (NoSuchFieldError)
                        dropped.merge(pkg, 1, Integer::sum);
                        continue;
                    }
                }
                StringBuilder sb = byType.computeIfAbsent(p[1], k -> new StringBuilder());
                sb.append("    public static final ").append(p[0]).append(' ').append(p[2]).append(" = ")
                  .append(p[3].trim()).append(";\n");
            }
            StringBuilder src = new StringBuilder();
            src.append("/* Generated by build-tools/AarRes.java from R.txt files. Do not edit. */\n");
            src.append("package ").append(pkg).append(";\n\npublic final class R {\n  private R() {}\n");
            for (Map.Entry<String, StringBuilder> t : byType.entrySet()) {
                src.append("  public static final class ").append(t.getKey()).append(" {\n    private ")
                   .append(t.getKey()).append("() {}\n").append(t.getValue()).append("  }\n");
            }
            src.append("}\n");
            Path file = outDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, src.toString().getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("AarRes rclasses: wrote R.java for " + wanted.size() + " library packages"
                + (aliased.isEmpty() ? "" : "; aliased " + aliased)
                + (dropped.isEmpty() ? "" : "; dropped symbols not in app R.txt (from older deps): " + dropped));
    }
}
