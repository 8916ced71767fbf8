#!/usr/bin/env python3
"""The Android part of the Maven build (exec plugin, generate-sources).

Maven copies the AARs to target/aars; this script puts their classes on the class paths
(target/classes, androidx.test's into target/test-classes), rewrites copies of their resources
into forms that Debian's aapt (v1) reads, runs aapt over the app's and the libraries' resources,
and writes target/resources.ap_ (the package Robolectric reads) and the R classes: one full R for
com.easy.currency.pro and one per library package with that library's own symbols.

`python3 build/android.py --res-only` runs just the aapt step (a quick check of src/main/res).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
AARS = os.path.join(TARGET, "aars")
LIB_RES = os.path.join(TARGET, "aar-res")
R_SRC = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.easy.currency.pro"
LSTAR = 0x01010647


def unpack_classes(aar, name):
    dest = os.path.join(TARGET, "test-classes" if name.startswith("androidx.test.") else "classes")
    stamp = os.path.join(TARGET, "aar-stamps", name)
    if os.path.exists(stamp) and os.path.exists(dest):
        return
    os.makedirs(dest, exist_ok=True)
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                with z.open(entry) as jar_file, zipfile.ZipFile(jar_file) as jar:
                    for item in jar.namelist():
                        if item.endswith("/") or item.endswith("module-info.class"):
                            continue
                        if item.startswith("META-INF/") and not item.endswith(".kotlin_module"):
                            continue
                        jar.extract(item, dest)
    os.makedirs(os.path.dirname(stamp), exist_ok=True)
    open(stamp, "w").close()


def framework_attrs():
    cache = os.path.join(TARGET, "framework-attrs.txt")
    if not os.path.exists(cache):
        dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
        names = sorted(set(re.findall(r"android:attr/(\w+)", dump)))
        with open(cache, "w") as f:
            f.write("\n".join(names))
    return set(open(cache).read().split())


def rewrite_res(res, known):
    """Rewrites one library's res/ copy in place into forms that aapt v1 accepts."""
    macros = {}
    files = []
    for folder, _, names in os.walk(res):
        files += [os.path.join(folder, n) for n in names if n.endswith(".xml")]
    for path in files:
        text = open(path, encoding="utf-8").read()
        for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S):
            macros[m.group(1)] = m.group(2).strip()

    def unknown_attr(m):
        return m.group(0) if m.group(1) in known else ""

    for path in files:
        text = open(path, encoding="utf-8").read()
        old = text
        text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', "", text, flags=re.S)
        for _ in range(3):
            text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
        text = re.sub(r'(<attr\s+name="android:\w+")\s+format="[^"]*"', r"\1", text)
        text = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:\w+")', r"<attr \1", text)
        text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>',
                      r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
        text = re.sub(r"@android:color/system_\w+", "#ff808080", text)
        if "/layout" in path:
            text = text.replace('"@id/', '"@+id/')
        if "/color" in path and "android:lStar" in text:
            text = text.replace("android:lStar", "app:lStar")
            if "xmlns:app=" not in text:
                text = re.sub(r"<selector\b", '<selector xmlns:app="http://schemas.android.com/apk/res-auto"', text, 1)
        text = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: m.group(0) if m.group(1) in known else "", text)
        text = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*>.*?</item>', unknown_attr, text, flags=re.S)
        text = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*/>', unknown_attr, text)
        text = re.sub(r'\s*<attr\s+name="android:(\w+)"\s*/>', unknown_attr, text)
        if text != old:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def library_resources(known):
    """Unpacks each non-test AAR's res/ and R.txt; returns [(res dir, package, R.txt symbols)]."""
    libs = []
    for aar in sorted(os.listdir(AARS)):
        if not aar.endswith(".aar"):
            continue
        name = aar[:-4]
        path = os.path.join(AARS, aar)
        unpack_classes(path, name)
        if name.startswith("androidx.test."):
            continue
        out = os.path.join(LIB_RES, name)
        with zipfile.ZipFile(path) as z:
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            symbols = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
            has_res = any(n.startswith("res/") and not n.endswith("/") for n in z.namelist())
            if has_res and not os.path.exists(os.path.join(out, "res")):
                for entry in z.namelist():
                    if entry.startswith("res/") and not entry.endswith("/"):
                        z.extract(entry, out)
                rewrite_res(os.path.join(out, "res"), known)
        libs.append((os.path.join(out, "res") if has_res else None, package, symbols))
    return libs


def parse_symbols(text):
    """R.txt lines -> {type: {name: value}}; styleable arrays as lists of ints."""
    table = {}
    for line in text.splitlines():
        parts = line.split(None, 3)
        if len(parts) < 4:
            continue
        kind, rtype, name, value = parts
        if kind == "int[]":
            items = [int(v, 16) for v in re.findall(r"0x[0-9a-fA-F]+", value)]
            table.setdefault(rtype, {})[name] = items
        else:
            table.setdefault(rtype, {})[name] = int(value, 0)
    return table


def put_lstar_back(table):
    """aapt v1 can't take core's android:lStar in ColorStateListItem; the runtime needs it."""
    styleable = table.get("styleable", {})
    name = "ColorStateListItem"
    if name not in styleable or name + "_android_lStar" in styleable:
        return
    old = styleable[name]
    keys = {styleable[k]: k for k in styleable if k.startswith(name + "_") and isinstance(styleable[k], int)}
    pairs = [(old[i], keys[i]) for i in range(len(old))] + [(LSTAR, name + "_android_lStar")]
    pairs.sort()
    styleable[name] = [p[0] for p in pairs]
    for index, (_, key) in enumerate(pairs):
        styleable[key] = index


def write_r(package, table, names=None):
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(table):
        entries = table[rtype]
        wanted = sorted(entries) if names is None else sorted(n for n in names.get(rtype, ()) if n in entries)
        if not wanted:
            continue
        lines.append("  public static final class %s {" % rtype)
        for n in wanted:
            v = entries[n]
            if isinstance(v, list):
                lines.append("    public static final int[] %s = { %s };" % (n, ", ".join("0x%08x" % x for x in v)))
            else:
                lines.append("    public static final int %s = 0x%08x;" % (n, v))
        lines.append("  }")
    lines.append("}")
    folder = os.path.join(R_SRC, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    res_only = "--res-only" in sys.argv
    known = framework_attrs()
    libs = library_resources(known)
    out = os.path.join(TARGET, "aapt")
    os.makedirs(out, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(BASE, "src", "main", "AndroidManifest.xml"), "-I", FRAMEWORK]
    app_res = os.environ.get("APP_RES", os.path.join(BASE, "src", "main", "res"))
    if os.path.isdir(app_res):
        cmd += ["-S", app_res]
    cmd += [arg for res, _, _ in libs if res for arg in ("-S", res)]
    assets = os.path.join(BASE, "src", "main", "assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    cmd += ["-F", os.path.join(TARGET, "resources.ap_"), "-J", out, "--output-text-symbols", out]
    result = subprocess.run(cmd)
    if result.returncode != 0:
        sys.exit(result.returncode)
    if res_only:
        return
    table = parse_symbols(open(os.path.join(out, "R.txt")).read())
    put_lstar_back(table)
    shutil.rmtree(R_SRC, ignore_errors=True)
    write_r(APP_PACKAGE, table)
    by_package = {}
    for _, package, symbols in libs:
        for rtype, entries in parse_symbols(symbols).items():
            by_package.setdefault(package, {}).setdefault(rtype, set()).update(entries)
    for package, names in by_package.items():
        if package != APP_PACKAGE:
            write_r(package, table, names)


if __name__ == "__main__":
    main()
