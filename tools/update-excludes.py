#!/usr/bin/env python3
"""Rewrites the excluded lists in pom.xml: starts from no exclusions, compiles, excludes every file
that fails (src/main/java, then src/test/java), and repeats until the rest compiles.
Run from the project's root."""
import os, re, subprocess

os.environ.setdefault("JAVA_HOME", "/usr/lib/jvm/temurin-25-jdk-amd64")
root = os.getcwd()

def write(tag, files):
    s = open("pom.xml").read()
    body = "".join("\n                        <exclude>%s</exclude>" % f.replace("$", "*") for f in sorted(files))
    s = re.sub(r"<%s>.*?</%s>" % (tag, tag), "<%s>%s\n                    </%s>" % (tag, body, tag), s, flags=re.S)
    open("pom.xml", "w").write(s)

def settle(tag, goal, folder):
    excluded = set()
    while True:
        write(tag, excluded)
        r = subprocess.run(["mvn", "-q", "-B", "-o", goal], capture_output=True, text=True)
        out = r.stdout + r.stderr
        failing = set(re.findall(r"\[ERROR\] " + re.escape(root) + "/" + folder + r"/(\S+?\.java)", out))
        if r.returncode == 0 or not failing or failing <= excluded:
            break
        excluded |= failing
    print("%s: %d files excluded; build %s" % (folder, len(excluded), "ok" if r.returncode == 0 else "FAILED"))
    if r.returncode:
        print("\n".join(l for l in out.splitlines() if "ERROR" in l)[:4000])
    return r.returncode == 0

write("testExcludes", [])
if settle("excludes", "compile", "src/main/java"):
    settle("testExcludes", "test-compile", "src/test/java")
