#!/usr/bin/env python3
"""Does the Android build steps that Maven has no plugin for here, run by the pom in generate-sources.

The AARs that maven-dependency-plugin copied to target/aars/main (runtime) and target/aars/test
(test only) are unpacked: their classes into target/classes or target/test-classes, their
resources next to them. Debian's aapt (v1) then compiles src/main/res, the assets and the AARs'
resources into target/resources.ap_ and writes the library R classes to
target/generated-sources/r; the app's own R is the committed one. Last, Robolectric's test
config points at the manifest and that resource package."""
import glob
import io
import os
import re
import shutil
import subprocess
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
TARGET = os.path.abspath("target")
GEN = os.path.join(TARGET, "generated-sources", "r")
RES_OUT = os.path.join(TARGET, "aars", "res")


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not entry.startswith("META-INF/MANIFEST"):
                            jar.extract(entry, dest)


def unpack_res(aar):
    """Extracts an AAR's res folder in a form aapt v1 reads; returns (res dir, package) or None."""
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not any(n.startswith("res/") and not n.endswith("/") for n in names):
            return None
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        has_r = "R.txt" in names and z.read("R.txt").strip()
        out = os.path.join(RES_OUT, os.path.basename(aar)[:-4])
        for n in names:
            if n.startswith("res/") and not n.endswith("/"):
                z.extract(n, out)
    res = os.path.join(out, "res")
    declared, referenced = set(), set()
    for path in glob.glob(os.path.join(res, "*", "*.xml")):
        with open(path, encoding="utf-8") as f:
            text = f.read()
        if os.path.basename(os.path.dirname(path)).startswith("values"):
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
            text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
            declared.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', text))
            declared.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', text))
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
        else:
            referenced.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
    missing = sorted(referenced - declared)
    if missing:
        os.makedirs(os.path.join(res, "values"), exist_ok=True)
        with open(os.path.join(res, "values", "aar_ids.xml"), "w", encoding="utf-8") as f:
            f.write("<resources>\n" + "".join('<item type="id" name="%s"/>\n' % n for n in missing) + "</resources>\n")
    return res, package if has_r else None


def main():
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars", "main", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aars", "test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    shutil.rmtree(RES_OUT, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    res_dirs, packages = [], []
    for aar in main_aars:
        unpack_classes(aar, os.path.join(TARGET, "classes"))
        unpacked = unpack_res(aar)
        if unpacked:
            res_dirs.append(unpacked[0])
            if unpacked[1] and unpacked[1] not in packages:
                packages.append(unpacked[1])
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, "test-classes"))

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id",
           "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", "src/main/assets", "--extra-packages", ":".join(packages), "-I", FRAMEWORK,
            "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_")]
    subprocess.run(cmd, check=True)
    for own in ("R.java", "Manifest.java"):  # the committed ones are the app's
        os.remove(os.path.join(GEN, "com", "welnoro", "nekadarkaldi", own))

    config_dir = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config_dir, exist_ok=True)
    with open(os.path.join(config_dir, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath("src/main/AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=com.welnoro.nekadarkaldi\n")


if __name__ == "__main__":
    main()
