#!/usr/bin/env python3
"""Build step run by Maven (exec-maven-plugin, generate-sources): no Android SDK is used.

1. Unpacks each AAR's classes (target/aars/main into target/classes, target/aars/test into
   target/test-classes) and copies its res, rewritten where Debian's aapt (v1) can't read it.
2. Runs aapt over the app's res (first, so it wins) and the AARs' res: R.java of the app,
   target/resources.ap_ for Robolectric, and an R class for each library package with the app's ids.
3. Writes Robolectric's test_config.properties. The assets (src/main/assets with src/test/assets over
   it) go into the resource APK, where Robolectric's AssetManager reads them.
Usage: android_build.py PROJECT_DIR
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.abspath(sys.argv[1])
TARGET = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29
APP_PACKAGE = "com.raltalor.purple.android"
NS = {"android": "http://schemas.android.com/apk/res/android",
      "app": "http://schemas.android.com/apk/res-auto",
      "aapt": "http://schemas.android.com/aapt",
      "tools": "http://schemas.android.com/tools"}
for prefix, uri in NS.items():
    ET.register_namespace(prefix, uri)


def unpack_classes(aar, classes_dir):
    with zipfile.ZipFile(aar) as zf:
        for name in zf.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zf.open(name) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for entry in jar.namelist():
                        # Kotlin finds a library's top-level functions through its module file.
                        if entry.endswith(".class") or entry.endswith(".kotlin_module"):
                            jar.extract(entry, classes_dir)


def api_level(folder):
    match = re.search(r"-v(\d+)(-|$)", folder)
    return int(match.group(1)) if match else 0


def unpack_res(aar, out):
    """Extracts res/, R.txt and the manifest's package; returns (package, res dir, R.txt path)."""
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as zf:
        manifest = zf.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        for name in zf.namelist():
            if name.startswith("res/") and not name.endswith("/"):
                if api_level(name.split("/")[1]) > MAX_API:
                    continue
                zf.extract(name, out)
            elif name == "R.txt":
                zf.extract(name, out)
    res = os.path.join(out, "res")
    rtxt = os.path.join(out, "R.txt")
    return package, res if os.path.isdir(res) else None, rtxt if os.path.exists(rtxt) else None


def xml_files(res_dirs):
    for res in res_dirs:
        for path in glob.glob(os.path.join(res, "*", "*.xml")):
            yield path


def collect_macros(res_dirs):
    macros = {}
    for path in xml_files(res_dirs):
        text = open(path, encoding="utf-8").read()
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()
    return macros


def rewrite_values(text):
    text = re.sub(r'<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = re.sub(r'<attr [^>]*name="android:[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

    def dedupe(match):
        seen = set()

        def once(attr):
            name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            return attr.group(0)

        return re.sub(r"<attr [^>]*/>", once, match.group(0))

    return re.sub(r"<declare-styleable[^>]*>.*?</declare-styleable>", dedupe, text, flags=re.S)


def extract_inline_attrs(path):
    """Moves each <aapt:attr> into a resource file of its own and references it instead."""
    tree = ET.parse(path)
    folder = os.path.dirname(path)
    base = os.path.splitext(os.path.basename(path))[0]
    res_type = os.path.basename(folder).split("-")[0]
    counter = [0]
    aapt_attr = "{%s}attr" % NS["aapt"]

    def visit(element):
        for child in list(element):
            if child.tag == aapt_attr:
                counter[0] += 1
                name = "%s__%d" % (base, counter[0])
                inner = list(child)[0]
                visit(inner)
                ET.ElementTree(inner).write(os.path.join(folder, name + ".xml"), encoding="utf-8",
                                            xml_declaration=True)
                attr = child.get("name")
                prefix, local = attr.split(":")
                element.set("{%s}%s" % (NS[prefix], local), "@%s/%s" % (res_type, name))
                element.remove(child)
            else:
                visit(child)

    visit(tree.getroot())
    tree.write(path, encoding="utf-8", xml_declaration=True)


def rewrite_res(res_dirs, macros):
    for path in list(xml_files(res_dirs)):
        text = open(path, encoding="utf-8").read()
        new = text
        if "/values" in path.replace(os.sep, "/"):
            new = rewrite_values(new)
        new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], new)
        new = re.sub(r'\s+android:lStar="[^"]*"', "", new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)
        if "aapt:attr" in new:
            extract_inline_attrs(path)


def declare_ids(res_dirs, out):
    ids = set()
    for path in xml_files(res_dirs):
        ids.update(re.findall(r"@\+id/([A-Za-z0-9_.]+)", open(path, encoding="utf-8").read()))
    os.makedirs(os.path.join(out, "values"), exist_ok=True)
    with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as fh:
        fh.write("<resources>\n")
        for name in sorted(ids):
            fh.write('  <item type="id" name="%s"/>\n' % name)
        fh.write("</resources>\n")


def read_symbols(path):
    """R.txt lines -> {(type, name): (java type, value)}."""
    symbols = {}
    for line in open(path, encoding="utf-8"):
        match = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)", line.strip())
        if match:
            symbols[(match.group(2), match.group(3))] = (match.group(1), match.group(4))
    return symbols


def write_library_r(libraries, app_symbols, gen):
    by_package = {}
    for package, rtxt in libraries:
        by_package.setdefault(package, set()).update(read_symbols(rtxt).keys())
    for package, keys in by_package.items():
        if package == APP_PACKAGE:
            continue
        types = {}
        for res_type, name in sorted(keys):
            if (res_type, name) in app_symbols:
                types.setdefault(res_type, []).append((name,) + app_symbols[(res_type, name)])
        lines = ["package %s;" % package, "", "public final class R {"]
        for res_type, entries in sorted(types.items()):
            lines.append("  public static final class %s {" % res_type)
            for name, java_type, value in entries:
                lines.append("    public static final %s %s = %s;" % (java_type, name, value))
            lines.append("  }")
        lines.append("}")
        out = os.path.join(gen, *package.split("."))
        os.makedirs(out, exist_ok=True)
        open(os.path.join(out, "R.java"), "w", encoding="utf-8").write("\n".join(lines) + "\n")


def main():
    res_dirs, libraries = [], []
    for scope, classes in (("main", "classes"), ("test", "test-classes")):
        for aar in sorted(glob.glob(os.path.join(TARGET, "aars", scope, "*.aar"))):
            unpack_classes(aar, os.path.join(TARGET, classes))
            name = os.path.splitext(os.path.basename(aar))[0]
            package, res, rtxt = unpack_res(aar, os.path.join(TARGET, "aar-res", name))
            if res:
                res_dirs.append(res)
            if rtxt:
                libraries.append((package, rtxt))
    app_res = os.path.join(ROOT, "src", "main", "res")
    rewrite_res(res_dirs, collect_macros(res_dirs))
    ids_res = os.path.join(TARGET, "aar-res", "zz-ids")
    declare_ids([app_res] + res_dirs, ids_res)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    symbols_dir = os.path.join(TARGET, "r-symbols")
    os.makedirs(symbols_dir, exist_ok=True)
    apk = os.path.join(TARGET, "resources.ap_")
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "-J", gen, "--output-text-symbols", symbols_dir, "-F", apk]
    for res in [app_res] + res_dirs + [ids_res]:
        if os.path.isdir(res):
            command += ["-S", res]
    assets = os.path.join(ROOT, "src", "main", "assets")
    test_assets = os.path.join(ROOT, "src", "test", "assets")
    if os.path.isdir(test_assets):
        merged = os.path.join(TARGET, "merged-assets")
        shutil.rmtree(merged, ignore_errors=True)
        if os.path.isdir(assets):
            shutil.copytree(assets, merged)
        shutil.copytree(test_assets, merged, dirs_exist_ok=True)
        assets = merged
    if os.path.isdir(assets):
        command += ["-A", assets]
    subprocess.run(command, check=True)
    write_library_r(libraries, read_symbols(os.path.join(symbols_dir, "R.txt")), gen)

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as fh:
        fh.write("android_merged_manifest=%s\n" % manifest)
        fh.write("android_resource_apk=%s\n" % apk)
        fh.write("android_custom_package=%s\n" % APP_PACKAGE)
        if os.path.isdir(assets):
            fh.write("android_merged_assets=%s\n" % assets)


if __name__ == "__main__":
    main()
