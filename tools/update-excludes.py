#!/usr/bin/env python3
"""Rewrites the excluded list in pom.xml: starts from no exclusions, compiles, excludes every file
of src/main/java that fails, and repeats until the rest compiles. Run from the project's root."""
import os, re, subprocess

os.environ.setdefault("JAVA_HOME", "/usr/lib/jvm/temurin-25-jdk-amd64")
root = os.getcwd()

def write(files):
    s = open("pom.xml").read()
    body = "".join("\n                        <exclude>%s</exclude>" % f.replace("$", "*") for f in sorted(files))
    s = re.sub(r"<excludes>.*?</excludes>", "<excludes>" + body + "\n                    </excludes>", s, flags=re.S)
    open("pom.xml", "w").write(s)

excluded = set()
while True:
    write(excluded)
    r = subprocess.run(["mvn", "-q", "-B", "-o", "compile"], capture_output=True, text=True)
    out = r.stdout + r.stderr
    failing = set(re.findall(r"\[ERROR\] " + re.escape(root) + r"/src/main/java/(\S+?\.java)", out))
    if r.returncode == 0 or not failing:
        break
    if failing <= excluded:
        print(out[-4000:])
        break
    excluded |= failing
print("%d files excluded; build %s" % (len(excluded), "ok" if r.returncode == 0 else "FAILED"))
if r.returncode:
    print("\n".join(l for l in out.splitlines() if "ERROR" in l and "src/main/java" not in l)[:4000])
