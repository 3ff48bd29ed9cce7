#!/usr/bin/env python3
"""Build step (generate-sources): fetches the AARs of scripts/aars.txt through Maven, unpacks them,
puts their classes on the class path (target/classes, or target/test-classes for test-only AARs),
links the app's and the libraries' resources with Debian's aapt (R.java for the app and for every
library package that has resources), and writes the properties that point Robolectric at the
linked resources.

Usage: resources.py TARGET_DIR
"""
import os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# aapt 10 knows the API-29 framework: newer qualified folders refer to what it lacks.
NEWER = re.compile(r"-v(3\d|[4-9]\d)\b")


def unpack_classes(zf, dest):
    jars = [n for n in zf.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
    for name in jars:
        with zf.open(name) as raw, zipfile.ZipFile(raw) as jar:
            for entry in jar.infolist():
                if entry.is_dir():
                    continue
                path = os.path.join(dest, entry.filename)
                os.makedirs(os.path.dirname(path), exist_ok=True)
                data = jar.read(entry)
                # Service files of several libraries share a name: keep every line.
                mode = "ab" if entry.filename.startswith("META-INF/services/") else "wb"
                with open(path, mode) as f:
                    f.write(data)


def unpack_res(zf, dest):
    """Copies res/ out of an AAR in a form aapt 10 reads; returns False when there is none."""
    found = False
    for n in zf.namelist():
        if not n.startswith("res/") or n.endswith("/") or NEWER.search(n.split("/")[1]):
            continue
        data = zf.read(n)
        if n.endswith(".xml"):
            text = data.decode("utf-8")
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = "\n".join(l for l in text.split("\n") if "android:lStar" not in l)
            data = text.encode("utf-8")
        path = os.path.join(dest, n)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "wb") as f:
            f.write(data)
        found = True
    return found


def fetch(base, target):
    """Copies every listed AAR, without its dependencies, to target/aars; returns (scope, file) pairs."""
    listed = [l.split() for l in open(os.path.join(base, "scripts/aars.txt")) if l.strip() and not l.startswith("#")]
    deps = "".join(
        f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>aar</type>"
        "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
        for g, a, v in (coords.split(":") for _, coords in listed))
    pom = os.path.join(target, "aars-pom.xml")
    with open(pom, "w") as f:
        f.write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
                f"<groupId>aars</groupId><artifactId>aars</artifactId><version>1</version><dependencies>{deps}"
                "</dependencies></project>")
    out = os.path.join(target, "aars")
    subprocess.run(["mvn", "-q", "-B", "-f", pom, "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies",
                    f"-DoutputDirectory={out}"], check=True)
    return [(scope, os.path.join(out, "%s-%s.aar" % tuple(coords.split(":")[1:]))) for scope, coords in listed]


def main():
    target = os.path.abspath(sys.argv[1])
    base = os.path.dirname(target)
    res_root = os.path.join(target, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    res_dirs, packages = [], []
    for dest in ("classes", "test-classes"):
        shutil.rmtree(os.path.join(target, dest, "META-INF", "services"), ignore_errors=True)
    for scope, aar in fetch(base, target):
        with zipfile.ZipFile(aar) as zf:
            unpack_classes(zf, os.path.join(target, "classes" if scope == "main" else "test-classes"))
            if scope != "main":
                continue
            res = os.path.join(res_root, os.path.basename(aar)[:-4])
            if unpack_res(zf, res):
                res_dirs.append(os.path.join(res, "res"))
            if "R.txt" in zf.namelist() and zf.read("R.txt").strip():
                manifest = zf.read("AndroidManifest.xml").decode("utf-8")
                packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    gen = os.path.join(target, "generated-sources", "aapt")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(base, "src/main/AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", manifest, "-S", os.path.join(base, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(sorted(set(packages))), "-J", gen, "-F", apk]
    subprocess.run(cmd, check=True)
    props = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, "w") as f:
        f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
                "android_custom_package=bz.alerts.payments\n")


if __name__ == "__main__":
    main()
